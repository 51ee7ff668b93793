/*
 * Receives the result of an interactive Play Games sign-in. Success takes the same server-side
 * access path as an already authenticated session. Failure turns the earlier authentication task
 * into a readable reason for the session's failure handler.
 */
package app.board;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class SignInFailureListener implements OnCompleteListener {
    public final LoginState session;
    public final Task signInTask;

    public SignInFailureListener(LoginState session, Task signInTask) {
        this.session = session;
        this.signInTask = signInTask;
    }

    // Continues with server-side access after sign-in, or reports why the earlier authentication failed.
    @Override
    public void onComplete(Task task) {
        LoginState current = session;
        // Throws a NullPointerException at once if no session was given.
        current.getClass();
        if (task.isSuccessful() && ((AuthenticationResult) task.getResult()).isAuthenticated()) {
            String serverClientId = current.serverClientId;
            PlayGames.getGamesSignInClient(current.activity)
                    .requestServerSideAccess(serverClientId, false)
                    .addOnCompleteListener(new ServerAuthListener(current));
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("Failed to Play Games login ( ");
            Task result = signInTask;
            Throwable exception = result.getException();
            // The reason comes from signInTask, not from this result, checked in order. An
            // ApiException gives its status code, for example 7 yields "Failed to Play Games login
            // ( 7).". Another exception gives its class name and message. With no exception, a
            // successful task says whether it was authenticated, and an unsuccessful one gives
            // "Undefined exception".
            sb.append(exception instanceof ApiException ? ((ApiException) exception).getStatusCode() + "" : exception != null ? exception.getClass().getSimpleName() + " - " + exception.getMessage() : result.isSuccessful() ? ((AuthenticationResult) result.getResult()).isAuthenticated() ? "Authenticated" : "Not Authenticated" : "Undefined exception");
            sb.append(").");
            current.onSignInFailed(sb.toString());
        }
    }
}
