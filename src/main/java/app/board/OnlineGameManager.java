/*
 * Drives the online side of a match over Firebase. requestMatch opens a cancellable connecting
 * dialog and hands a fresh MatchMaker to a background MatchStartTask, whose GameJoinHandler later
 * fills the session's paths. sendBytes then writes Base64 messages under the send path,
 * sendMessageText files a complaint about the opponent, resetData deletes whole database branches,
 * and uploadAvatar saves the avatar locally and to Storage. gameSession, host and activity are
 * dereferenced without checks, so they must be set first.
 */
package app.board;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import elmelio.games.services.firebase.Challenge;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;

import app.online.GameOwner;
import app.online.OnlineGame;
import app.online.OpponentInfo;
import app.online.PlayerRef;

import app.online.CancelClickListener;
import app.jalsabex.CancelDismissListener;
import app.jalsabex.ConnectingDialog;

import ui.BaseDialog;
import util.StringUtils;
import util.Callback;
import app.controller.GameHost;
import core.PlayerStats;

public abstract class OnlineGameManager extends OnlineGame {
    /**
     * Shared with GameJoinHandler, which sets its paths and message listener.
     */
    public OnlineMatchController gameSession;
    /**
     * Built on first use by getLocalPlayer from host stats.
     */
    public PlayerRef localPlayer;
    public PlayerRef opponentInfo;
    /**
     * The player that complaints are filed against; GameJoinHandler sets it together with
     * opponentInfo when a remote host joins.
     */
    public PlayerRef playerInfo;
    public boolean ready;

    // Each message is stored under a sequential hex key below the game path.
    @Override
    public final void sendBytes(byte[] bytes) {
        OnlineMatchController match = this.gameSession;

        // Without a send path the message is dropped and moveCount does not advance.
        if(match.sendPath == null) return;

        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // Base64.DEFAULT output includes line breaks; the stored value is this text, not raw
        // bytes.
        String message = Base64.encodeToString(bytes, Base64.DEFAULT);
        if(match.published) {
            // Keys come from moveCount in hex, so counts 0, 9, 10 and 26 give m0, m9, ma and m1a
            // under sendPath/ms; the post-increment gives each call a new key.
            String path = match.sendPath + "/ms/m" + Integer.toHexString(match.moveCount++);
            root.child(path).setValue(message);
        } else {
            String path = match.sendPath + "/ms/m" + Integer.toHexString(match.moveCount++);
            root.child(path).setValue(message);
        }
    }

    @Override
    public final void sendMessageText(String text) {
        // Nothing is written unless a Firebase user is signed in and a player to complain about is
        // known.
        OpponentInfo owner = activity.getCurrentUser();
        PlayerRef info = this.playerInfo;
        if(owner != null && info != null) {
            OnlineMatchController match = this.gameSession;
            String login = owner.playerId;
            String id = info.ownerId;

            match.getClass();
            DatabaseReference root = FirebaseDatabase.getInstance().getReference();

            // Spaces, dots, colons, slashes and backslashes in the date text become hyphens,
            // because dots are not allowed in database keys and slashes would nest the path.
            String date = new Date().toString().replace(' ', '-').replace('.', '-').replace(':', '-')
                    .replace('/', '-').replace('\\', '-');
            // The path is complaints/complaint/<opponent id>/<date>-<own id>, and the date text
            // has one-second resolution, so two complaints by one player within the same second
            // share a key and the later one overwrites.
            root.child("complaints/complaint/" + id + "/" + date + "-" + login).setValue(text);
        }
    }

    public final void resetData() {
        gameSession.getClass();
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();

        // Setting null deletes each branch with all its children; the reset node then holds the
        // time of the wipe as text.
        root.child("/error").setValue(null);
        root.child("/chat").setValue(null);
        root.child("/games").setValue(null);
        root.child("/complaints").setValue(null);
        root.child("/endgameV3").setValue(null);
        root.child("/pr").setValue(null);

        root.child("/reset").setValue(new Date().toString());
    }

    public final PlayerRef getLocalPlayer() {
        // Cached after the first call, so later changes to the stats' id or nickname are not
        // picked up.
        if(this.localPlayer == null) {
            PlayerStats info = host.getStats();
            this.localPlayer = new PlayerRef(info.playerId, info.nickname);
        }
        return localPlayer;
    }

    public final void requestMatch(String role, boolean isRated) {
        OnlineMatchController match = this.gameSession;

        // With no active network, a message is shown and the method returns before any match state
        // is touched.
        if(host.connectivityManager.getActiveNetworkInfo() == null) {
            BaseDialog.showMessage(activity, R.string.term_message_header_game_over,
                    R.string.term_message_connection_failed, R.string.term_button_ok);
            return;
        }

        // Any previous match is closed and the timer reset before a new search starts.
        match.close();
        timer.reset();

        ReversiAppActivity owner = activity;
        // The callback reads gameSession.matchMaker when it runs, so it cancels the maker
        // installed below, not the current one; the cancelHandler check keeps the transaction from
        // starting twice.
        Callback callback = new Callback() {
            @Override
            public final void call(Object o) {
                MatchMaker maker = OnlineGameManager.this.gameSession.matchMaker;
                if (maker != null) {
                    MatchMaker.ChallengePublisher publisher = maker.publisher;
                    if (publisher != null && maker.cancelHandler == null) {
                        MatchMaker.CancelRequestHandler handler = maker.cancelHandler =
                                maker.new CancelRequestHandler(publisher);
                        maker.dbRef.runTransaction(handler);
                    }
                }
            }
        };

        ConnectingDialog dialog = new ConnectingDialog(owner);
        View cancelButton = (Button) dialog.findViewById(R.id.dialogBtnCancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new CancelClickListener(callback, dialog));
        dialog.setOnDismissListener(new CancelDismissListener(callback, dialog));

        BaseDialog.showDialog(owner, dialog);

        View progress = (ImageView) dialog.findViewById(R.id.customProgress);
        progress.setBackgroundResource(R.drawable.progress);
        ((AnimationDrawable) progress.getBackground()).start();

        // Only one connecting dialog is tracked, so an older one is dismissed and this one takes
        // its place.
        if (ConnectingDialog.activeDialog != null)
            ConnectingDialog.activeDialog.dismiss();
        ConnectingDialog.activeDialog = dialog;

        PlayerStats info = host.getStats();
        Challenge challenge = new Challenge(info.playerId, info.nickname);

        // The rating is truncated to an int and set only for rated requests.
        if(isRated) challenge.el = (int) info.rating;
        // A role becomes a path suffix: "pro" turns path "ch" into "ch-pro". An empty role
        // leaves the path unchanged.
        if (!StringUtils.isEmpty(role))
            role = "-" + role;

        String path = match.challengesPath;

        // If the previous maker has a publisher and no cancel yet, it gets its own cancel
        // transaction before being replaced.
        MatchMaker maker = match.matchMaker;
        if (maker != null) {
            MatchMaker.ChallengePublisher publisher = maker.publisher;
            if (publisher != null && maker.cancelHandler == null) {
                MatchMaker.CancelRequestHandler handler = maker.cancelHandler = maker.new CancelRequestHandler(publisher);
                maker.dbRef.runTransaction(handler);
            }
        }

        if (!StringUtils.isEmpty(role))
            path = path + role;

        GameJoinHandler handler = new GameJoinHandler(match, challenge);
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // A null challengesPath with an empty role throws NullPointerException before any
        // reference is created.
        if (path == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in FirebaseDatabase.getReference()");
        }
        DatabaseReference challengePath = database.getReference(path);
        MatchMaker matchMaker = new MatchMaker();
        matchMaker.dbRef = challengePath;
        matchMaker.gameHandler = handler;
        // The maker is stored in the session before the thread starts, so a cancel from the dialog
        // can already find it.
        match.matchMaker = matchMaker;
        matchMaker.challenge = challenge;
        // Matchmaking runs on a new thread, so this method returns at once.
        new Thread(new MatchStartTask(matchMaker, challenge)).start();
    }

    public final void uploadAvatar(Bitmap bitmap) {
        boolean isValid = true;
        GameHost manager = host;
        manager.getClass();

        // The local copy is a Base64 JPEG at quality 80 kept in preferences with the show flag
        // set, and it is saved even when the upload below is skipped.
        if(bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            String encoded = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            manager.prefs.edit().putString("myCustomAvatarKey2", encoded).commit();
            manager.prefs.edit().putBoolean("ShowCustomAvatarKey", true).commit();
        }

        PlayerStats info = host.getStats();
        StorageHolder holder = new StorageHolder();
        String uid = info.playerId;
        // Runs only after Storage reports success: it marks this uid as uploaded, sets the
        // censored value to 0 and enables the avatar on the profile.
        Callback callback = new Callback() {
            @Override
            public final void call(Object o) {
                GameOwner owner = OnlineGameManager.this;
                GameHost manager = owner.host;
                PlayerStats profile = info;
                String uid = profile.playerId;
                manager.prefs.edit().putBoolean("IsAvatarUploadKey" + uid, true).commit();
                owner.host.prefs.edit().putInt("IsAvatarCensoredKey", 0).commit();
                profile.avatarEnabled = true;
            }
        };

        // With no bitmap or an empty uid nothing is uploaded and the callback never runs.
        if (bitmap != null && !StringUtils.isEmpty(uid)) {
            // Stored at avatars/<uid>.jpg, so each upload replaces the player's previous file.
            String path = "avatars/" + uid + ".jpg";
            StorageReference ref = holder.storage.getReference(path);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            byte[] bytes = stream.toByteArray();
            if(bytes == null) isValid = false;
            UploadTask upload = ref.putBytes(bytes);

            // Only a success listener is attached, so a failed upload leaves the preference flags
            // unchanged.
            AvatarUploadSuccessListener listener = new AvatarUploadSuccessListener(callback);
            upload.addOnSuccessListener(listener);
        }
    }
}
