package app.board;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.PlayGamesAuthCredential;

public final class ServerAuthListener implements OnCompleteListener {
    public final AuthSession session;

    public ServerAuthListener(AuthSession session) {
        this.session = session;
    }

    // Exchanges the server auth code for a Firebase sign-in.
    @Override
    public void onComplete(Task task) {
        boolean isComplete = task.isSuccessful();
        AuthSession authSession = session;
        AuthSession authSession2 = authSession;
        if (isComplete) {
            String encodedAuthCode = (String) task.getResult();
            PlayGamesAuthCredential authCredential = new PlayGamesAuthCredential(encodedAuthCode);
            authSession2.auth.e(authCredential).addOnCompleteListener(new GoogleGamesAuthListener(authSession2));
            return;
        }
        authSession2.onSignInFailed("Server auth code not is not available.");
    }
}
