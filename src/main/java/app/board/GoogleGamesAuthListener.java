/*
 * Runs after the Firebase credential sign-in. On success it records the login type and, when
 * Firebase reports a current user, loads the Play Games player and hands it to
 * CurrentPlayerListener; every other path reports a failure with no message.
 */
package app.board;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class GoogleGamesAuthListener implements OnCompleteListener {
    public final LoginState session;

    public GoogleGamesAuthListener(LoginState session) {
        this.session = session;
    }

    // After the Firebase sign-in, loads the current Play Games player.
    @Override
    public void onComplete(Task task) {
        boolean succeeded = task.isSuccessful();
        if (succeeded) {
            // The login type is set before the current-user check, so it stays GoogleGames even
            // when that check fails.
            session.type = LoginState.LoginType.GoogleGames;
            if (task.isSuccessful() && session.auth.getCurrentUser() != null) {
                PlayersClient playersClient = PlayGames.getPlayersClient(session.activity);
                Task playerTask = playersClient.getCurrentPlayer();
                playerTask.addOnCompleteListener(new CurrentPlayerListener(session));
                return;
            }
            session.onSignInFailed(null);
            return;
        }
        session.onSignInFailed(null);
    }
}
