/*
 * Runs when loading the current Play Games player ends. A failure goes to session.onSignInFailed
 * with a fixed message; a success builds an OpponentInfo from the player's id, name and icon and
 * hands it to session.onSignedIn.
 */
package app.board;

import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.online.OpponentInfo;

/**
 * The last step of the Play Games sign-in: the current player becomes the online profile.
 */
public final class CurrentPlayerListener implements OnCompleteListener {
    public final LoginState session;

    public CurrentPlayerListener(LoginState session) {
        this.session = session;
    }

    @Override
    public void onComplete(Task task) {
        if (!task.isSuccessful()) {
            session.onSignInFailed("Failed to load the Play Games player.");
            return;
        }
        Player player = (Player) task.getResult();
        OpponentInfo info = new OpponentInfo();
        info.playerId = player.getPlayerId();
        info.nickname = player.getDisplayName();
        // A player with no icon gets a null avatarUrl.
        info.avatarUrl = player.getIconImageUri() != null ? player.getIconImageUri().toString() : null;
        session.onSignedIn(info);
    }
}
