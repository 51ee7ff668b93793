/*
 * Handles the outcome of a Play Games authentication check. An authenticated result goes straight
 * on to requesting a server auth code, handled by ServerAuthListener. Any other outcome starts an
 * interactive sign-in, whose result goes to SignInFailureListener along with this first task, so a
 * later failure can still report why this check failed.
 */
package app.board;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class AuthCompleteListener implements OnCompleteListener {
    public final LoginState authSession;
    public final GamesSignInClient client;

    public AuthCompleteListener(LoginState authSession, GamesSignInClient client) {
        this.authSession = authSession;
        this.client = client;
    }

    // Requests a server auth code when already authenticated, otherwise starts an interactive sign-in.
    @Override
    public void onComplete(Task task) {
        LoginState session = authSession;
        // Throws a NullPointerException at once if no session was given.
        session.getClass();
        if (task.isSuccessful() && ((AuthenticationResult) task.getResult()).isAuthenticated()) {
            String serverClientId = session.serverClientId;
            PlayGames.getGamesSignInClient(session.activity).
                    requestServerSideAccess(serverClientId, false)
                    .addOnCompleteListener(new ServerAuthListener(session));
        } else {
            client.signIn()
                    .addOnCompleteListener(new SignInFailureListener(session, task));
        }
    }
}
