package app.board;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.internal.games_v2.zzaq;
import com.google.android.gms.internal.games_v2.zzay;
import com.google.android.gms.internal.games_v2.zzbw;
import com.google.android.gms.internal.games_v2.zzcv;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import format.StringFormat;
import signin.SignInReporter;

public final class SignInFailureListener implements OnCompleteListener {
    public final AuthSession session;
    public final Task signInTask;

    public SignInFailureListener(AuthSession session, Task signInTask) {
        this.session = session;
        this.signInTask = signInTask;
    }

    // Continues with server-side access after sign-in, or reports why the earlier authentication failed.
    @Override
    public void onComplete(Task task) {
        AuthSession authSession = session;
        AuthSession auSession = authSession;
        AuthSession current = auSession;
        current.getClass();
        if (task.isSuccessful() && ((s5.b_2) task.getResult()).a) {
            String serverClientId = current.serverClientId;
            zzbw.zzb();
            new zzcv(zzay.zza(zzbw.zzc()), zzaq.zza(zzbw.zzc()))
                    .requestServerSideAccess(serverClientId, false)
                    .addOnCompleteListener(new ServerAuthListener(current));
        } else {
            AuthSession failed = current;
            FirebaseSignInFragment firebaseSignInState2 = failed.signInFragment;
            StringBuilder sb = new StringBuilder();
            sb.append("Failed to Play Games login ( ");
            Task result = signInTask;
            Throwable exception = result.getException();
            sb.append(exception instanceof ApiException ? StringFormat.format(((ApiException) exception).getStatusCode(), "") : exception != null ? exception.getClass().getSimpleName() + " - " + exception.getMessage() : result.isSuccessful() ? ((s5.b_2) result.getResult()).a ? "Authenticated" : "Not Authenticated" : "Undefined exception");
            sb.append(").");
            SignInReporter.reportFailure(firebaseSignInState2, sb.toString());
        }
    }
}
