package app.board;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.firebase.storage.a0_2;

import e8.y_2;

import java.io.ByteArrayOutputStream;

import elmelio.games.services.firebase.Challenge;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import elmelio.ui.games.GameUi;

import app.online.GameOwner;
import app.online.OnlineGame;
import app.online.OpponentInfo;
import app.online.PlayerRef;

import app.jalsabex.CancelClickListener;
import app.jalsabex.CancelDismissListener;
import app.jalsabex.ConnectionUtil;

import app.ui.BaseDialog;
import app.time.BoardHolder;
import app.text.StringUtils;
import app.core.Callback;
import app.core.GameManager;
import app.game.PlayerProfile;

public class OnlineGameManager extends OnlineGame {
    public OnlineMatchController gameSession;
    public PlayerRef localPlayer;
    public PlayerRef opponentInfo;
    public PlayerRef playerInfo;
    public boolean ready;

    // Each message is stored under a sequential hex key below the game path.
    @Override
    public final void sendBytes(byte[] bytes) {
        OnlineMatchController match = this.gameSession;

        // Without a game token the message is dropped and moveCount does not advance.
        if(match.gameToken == null) return;

        z7.d_2 root = z7.f.b().c();
        // Flag 0 is Base64.DEFAULT, which breaks the output with newlines every 76 characters. The
        // reader must decode with a compatible flag.
        String message = Base64.encodeToString(bytes, 0);
        if(match.ready) {
            // Post-increment gives keys m0, m1 … m9, ma; moveCount 26 gives "m1a". Keys stay
            // unique while moveCount is not reset.
            String path = match.gameToken + "/ms/m" + Integer.toHexString(match.moveCount++);
            root.c(path).g(message);
        } else {
            String path = match.gameToken + "/ms/m" + Integer.toHexString(match.moveCount++);
            root.c(path).g(message);
        }
    }

    @Override
    public final void sendMessageText(String text) {
        OpponentInfo owner = activity.getCurrentUser();
        PlayerRef info = this.playerInfo;
        if(owner != null && info != null) {
            OnlineMatchController match = this.gameSession;
            String login = owner.playerId;
            String id = info.ownerId;

            match.getClass();
            z7.d_2 root = z7.f.b().c();

            // Spaces, dots, colons and slashes all become '-', so the timestamp stays one path
            // segment. For example, "12:30:05.1" becomes "12-30-05-1".
            String date = BoardHolder.now().toString().replace(' ', '-').replace('.', '-').replace(':', '-')
                    .replace('/', '-').replace('\\', '-');
            // The key ends with the sender's login, so reports from different users at the same
            // moment do not share a path.
            root.c("complaints/complaint/" + id + "/" + date + "-" + login).g(text);
        }
    }

    public final void resetData() {
        gameSession.getClass();
        z7.d_2 root = z7.f.b().c();

        root.c("/error").g(null);
        root.c("/chat").g(null);
        root.c("/games").g(null);
        root.c("/complaints").g(null);
        root.c("/endgameV3").g(null);
        root.c("/pr").g(null);

        // /reset gets the time of this reset after every listed node has been given null.
        root.c("/reset").g(BoardHolder.now().toString());
    }

    public final PlayerRef getLocalPlayer() {
        // Built once from the profile. Later profile changes are not picked up.
        if(this.localPlayer == null) {
            PlayerProfile info = gameManager.getProfile();
            this.localPlayer = new PlayerRef(info.userId, info.userName);
        }
        return localPlayer;
    }

    public final void requestMatch(String role, boolean isRated) {
        OnlineMatchController match = this.gameSession;

        // No active network: the player sees the connection-failed message and the current match
        // is left untouched.
        if(gameManager.connectivityManager.getActiveNetworkInfo() == null) {
            BaseDialog.showResMessage(activity, R.string.term_message_header_game_over,
                    R.string.term_message_connection_failed, R.string.term_button_ok);
            return;
        }

        // The previous match and timer are cleared before a new challenge is published.
        match.close();
        matchTimer.reset();

        ReversiAppActivity owner = activity;
        // Runs on cancel click or dialog dismiss. The cancelHandler null check attaches at most
        // one handler even if both fire.
        Callback callback = new Callback() {
            @Override
            public final void onResult(Object o) {
                MatchMaker maker = OnlineGameManager.this.gameSession.matchMaker;
                if (maker != null) {
                    MatchMaker.ChallengePublisher publisher = maker.publisher;
                    if (publisher != null && maker.cancelHandler == null) {
                        MatchMaker.CancelRequestHandler handler = maker.cancelHandler =
                                maker.new CancelRequestHandler(publisher);
                        maker.challengeRef.f(handler);
                    }
                }
            }
        };

        ConnectionUtil dialog = new ConnectionUtil(owner);
        View cancelButton = (Button) dialog.findViewById(R.id.dialogBtnCancel);
        cancelButton.setVisibility(0);
        cancelButton.setOnClickListener(new CancelClickListener(callback, dialog));
        dialog.setOnDismissListener(new CancelDismissListener(callback, dialog));

        BaseDialog.showDialog(owner, dialog);

        View progress = (ImageView) dialog.findViewById(R.id.customProgress);
        progress.setBackgroundResource(R.drawable.progress);
        ((AnimationDrawable) progress.getBackground()).start();

        // Only one connection dialog is tracked. An earlier one is dismissed before this one
        // replaces it.
        if (ConnectionUtil.activeDialog != null)
            ConnectionUtil.activeDialog.dismiss();
        ConnectionUtil.activeDialog = dialog;

        PlayerProfile info = gameManager.getProfile();
        Challenge challenge = new Challenge(info.userId, info.userName);

        // The rating is truncated to int and set only for rated challenges.
        if(isRated) challenge.el = (int) info.rating;
        // A role becomes a path suffix: "pro" turns payload "ch" into "ch-pro". An empty role
        // leaves the path unchanged.
        if (!StringUtils.isEmpty(role))
            role = "-" + role;

        String path = match.payload;

        // This still sees the matchMaker from before this call, because the new one is assigned
        // only below.
        MatchMaker maker = match.matchMaker;
        if (maker != null) {
            MatchMaker.ChallengePublisher publisher = maker.publisher;
            if (publisher != null && maker.cancelHandler == null) {
                MatchMaker.CancelRequestHandler handler = maker.cancelHandler = maker.new CancelRequestHandler(publisher);
                maker.challengeRef.f(handler);
            }
        }

        if (!StringUtils.isEmpty(role))
            path = path + role;

        GameJoinHandler handler = new GameJoinHandler(match, challenge);
        z7.f database = z7.f.b();
        database.a();
        if (path == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in FirebaseDatabase.getReference()");
        }
        h8.m_2.b(path);
        e8.k_2 pathKey = new e8.k_2(path);
        y_2 repo = database.c;
        z7.d_2 challengePath = new z7.d_2(repo, pathKey);
        // The new MatchMaker is stored on the match before the thread starts, so the cancel
        // callback reads this instance.
        MatchMaker matchMaker = new MatchMaker();
        matchMaker.challengeRef = challengePath;
        matchMaker.gameHandler = handler;
        match.matchMaker = matchMaker;
        matchMaker.challenge = challenge;
        new Thread(new MatchStartTask(matchMaker, challenge)).start();
    }

    public final void uploadAvatar(Bitmap bitmap) {
        boolean isValid = true;
        GameManager manager = gameManager;
        manager.getClass();

        // The image is stored as Base64 text because SharedPreferences holds only strings and
        // primitives. JPEG quality is 80.
        if(bitmap != null) {
            GameUi.customAvatar = bitmap;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            String encoded = Base64.encodeToString(stream.toByteArray(), 0);
            manager.prefs.edit().putString("myCustomAvatarKey2", encoded).commit();
            androidx.activity.h_2.e(manager.prefs, "ShowCustomAvatarKey", true);
        }

        PlayerProfile info = gameManager.getProfile();
        StorageHolder holder = new StorageHolder();
        String uid = info.userId;
        Callback callback = new Callback() {
            @Override
            public final void onResult(Object o) {
                GameOwner owner = OnlineGameManager.this;
                GameManager manager = owner.gameManager;
                PlayerProfile profile = info;
                String uid = profile.userId;
                // The upload flag is keyed per user id, while the censored flag is shared by all
                // accounts.
                manager.prefs.edit().putBoolean("IsAvatarUploadKey" + uid, true).commit();
                owner.gameManager.prefs.edit().putInt("IsAvatarCensoredKey", 0).commit();
                profile.avatarUploaded = true;
            }
        };

        // With an empty uid nothing is uploaded and the callback never runs.
        if (!StringUtils.isEmpty(uid)) {
            // One object per user id, so a new upload goes to the same path as the earlier avatar.
            String path = "avatars/" + uid + ".jpg";
            com.google.firebase.storage.i_2 ref = holder.storage.b(path);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            byte[] bytes = stream.toByteArray();
            if(bytes == null) isValid = false;
            com.google.android.gms.common.internal.m_2.a("bytes cannot be null", isValid);
            a0_2 upload = new a0_2(ref, bytes);

            if (upload.j(2)) {
                upload.n();
            }

            AvatarUploadSuccessListener listener = new AvatarUploadSuccessListener(callback);
            upload.b.a(null, null, listener);
        }
    }
}
