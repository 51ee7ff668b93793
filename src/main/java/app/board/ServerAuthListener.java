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
        boolean isComplete = task.isSuccessful();
        LoginState authSession = session;
        LoginState authSession2 = authSession;
        if (isComplete) {
            String encodedAuthCode = (String) task.getResult();
            AuthCredential authCredential = PlayGamesAuthProvider.getCredential(encodedAuthCode);
            authSession2.auth.signInWithCredential(authCredential).addOnCompleteListener(new GoogleGamesAuthListener(authSession2));
            return;
        }
        authSession2.onSignInFailed("Server auth code not is not available.");
    }
}
