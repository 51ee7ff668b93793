package app.board;

import com.google.android.gms.internal.games_v2.zzaq;
import com.google.android.gms.internal.games_v2.zzay;
import com.google.android.gms.internal.games_v2.zzbw;
import com.google.android.gms.internal.games_v2.zzcv;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class AuthCompleteListener implements OnCompleteListener {
    public final AuthSession authSession;
    public final zzcv client;

    public AuthCompleteListener(AuthSession authSession, zzcv client) {
        this.authSession = authSession;
        this.client = client;
    }

    // Requests a server auth code when already authenticated, otherwise starts an interactive sign-in.
    @Override
    public void onComplete(Task task) {
        AuthSession session = authSession;
        session.getClass();
        if (task.isSuccessful() && ((s5.b_2) task.getResult()).a) {
            String serverClientId = session.serverClientId;
            zzbw.zzb();
            new zzcv(zzay.zza(zzbw.zzc()), zzaq.zza(zzbw.zzc())).
                    requestServerSideAccess(serverClientId, false)
                    .addOnCompleteListener(new ServerAuthListener(session));
        } else {
            client.signIn()
                    .addOnCompleteListener(new SignInFailureListener(session, task));
        }
    }
}
