/*
 * Second step of the Play Games login. The server auth code from requestServerSideAccess becomes a
 * Firebase credential, and the Firebase sign-in result goes on to GoogleGamesAuthListener.
 */
package app.board;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.PlayGamesAuthProvider;

public final class ServerAuthListener implements OnCompleteListener {
    public final LoginState session;

    public ServerAuthListener(LoginState session) {
        this.session = session;
    }

    // Exchanges the server auth code for a Firebase sign-in.
    @Override
    public void onComplete(Task task) {
        boolean succeeded = task.isSuccessful();
        if (succeeded) {
            String encodedAuthCode = (String) task.getResult();
            AuthCredential authCredential = PlayGamesAuthProvider.getCredential(encodedAuthCode);
            session.auth.signInWithCredential(authCredential).addOnCompleteListener(new GoogleGamesAuthListener(session));
            return;
        }
        // Without an auth code the chain stops here with a message, and the Firebase step is never
        // reached.
        session.onSignInFailed("Server auth code not is not available.");
    }
}
