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
        boolean isComplete = task.isSuccessful();
        LoginState authSession = session;
        LoginState authSession2 = authSession;
        if (isComplete) {
            authSession2.type = LoginState.LoginType.GoogleGames;
            if (task.isSuccessful() && authSession2.auth.getCurrentUser() != null) {
                PlayersClient playersClient = PlayGames.getPlayersClient(authSession2.activity);
                Task task2 = playersClient.getCurrentPlayer();
                task2.addOnCompleteListener(new CurrentPlayerListener(authSession2));
                return;
            }
            authSession2.onSignInFailed(null);
            return;
        }
        authSession2.onSignInFailed(null);
    }
}
