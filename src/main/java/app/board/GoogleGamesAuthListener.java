package app.board;

import com.google.android.gms.internal.games_v2.zzaq;
import com.google.android.gms.internal.games_v2.zzbw;
import com.google.android.gms.internal.games_v2.zzem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class GoogleGamesAuthListener implements OnCompleteListener {
    public final AuthSession session;

    public GoogleGamesAuthListener(AuthSession session) {
        this.session = session;
    }

    // After the Firebase sign-in, loads the current Play Games player.
    @Override
    public void onComplete(Task task) {
        boolean isComplete = task.isSuccessful();
        AuthSession authSession = session;
        AuthSession authSession2 = authSession;
        if (isComplete) {
            authSession2.provider = AuthSession.Provider.GoogleGames;
            if (task.isSuccessful() && authSession2.auth.f != null) {
                zzbw.zzb();
                zzem playersClient = new zzem(zzaq.zza(zzbw.zzc()));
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
