/*
 * Implements several unrelated callback interfaces in one class. Each method casts the shared
 * untyped target to the type it needs, so the right constructor argument depends on which method
 * will run. As an int[][] of move rows, target feeds walkPath, shiftRow and terminateRow. It can
 * also hold FIDO creation options, a login controller, an overlay monitor, or a zzcab receiver.
 */
package app.display;

import android.text.TextUtils;

import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions;
import com.google.android.gms.internal.ads.zzapq;
import com.google.android.gms.internal.ads.zzapv;
import com.google.android.gms.internal.ads.zzbcc;
import com.google.android.gms.internal.ads.zzbcl;
import com.google.android.gms.internal.ads.zzbzw;
import com.google.android.gms.internal.ads.zzcab;
import com.google.android.gms.internal.ads.zzfta;
import com.google.android.gms.internal.ads.zzftb;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.GoogleAuthCredential;

import java.util.HashMap;

import client.ClientSettings;
import credentials.CredentialData;
import credentials.CredentialInfo;
import credentials.ExternalCredential;
import credentials.ResultCallback;
import dispatch.EventTask;
import failure.CredentialResult;
import fido.RegistrationResponse;
import googleid.IdTokenCredential;
import login.LoginCompleteListener;
import login.LoginController;
import overlay.OverlayMonitor;
import provider.ValueProvider;
import reversi.Board;
import ui.UiUtils;

public final class CallbackAdapter implements zzapq, ValueProvider, com.google.android.gms.common.api.internal.o_2, ResultCallback, zzftb {
    public Object target;

    /**
     * Replays row 0 of the move table onto the board, then restores the board. An entry of -1 ends
     * the line, 0xff is a pass, and a legal square index 0..63 is played. For example, p=19 gives
     * file (19&7)+'a'='d' and rank (19>>3)+'1'='3', so "d3".
     */
    public void walkPath(Board board){
        StringBuffer bf = new StringBuffer();
        int i;
        for(i = 0; i < 64; i++){
            int p = ((int[][])target)[0][i];
            if(p == -1){
                break;
            }
            if(p == 0xff){
                bf.append("-- "); board.pass();
                continue;
            }
            // An illegal square stops the walk. Entries before it, including passes, stay applied
            // until the undo loop.
            if(!board.isLegal(p)){
                break;
            }
            bf.append((p==0xff ? "--" :
                    new StringBuffer().append((char)((p&7)+0x61)).append((char)((p>>3)+0x31)).toString()
            ));
            bf.append(" ");
            board.play(p);
        }
        // After the first loop, i counts the entries that were played or passed: the stop index,
        // or 64 when no stop occurred. This loop calls undo once for each of them.
        for(i--; i >= 0; i--){
            board.undo();
        }
    }

    public CallbackAdapter(Object target) {
        this.target = target;
    }

    public CallbackAdapter() {
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // obj is the bound FIDO client and obj2 the task source. The service receives the creation
        // options from target, plus a RegistrationResponse that wraps the task source.
        com.google.android.gms.common.internal.c_2 client = (zzp) obj;
        zzs service = (zzs) client.getService();
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        RegistrationResponse registrationResponse = new RegistrationResponse(taskCompletionSource);
        PublicKeyCredentialCreationOptions options = (PublicKeyCredentialCreationOptions) target;
        service.zzc(registrationResponse, options);
    }

    /**
     * Makes row num equal to mode followed by the tail of row num+1 from column num+1 onward. For
     * example, num=0 copies row1[1..63] into row0[1..63] and then sets row0[0]=mode. It needs at
     * least num+2 rows of 64 entries.
     */
    public void shiftRow(int num, int mode){
        System.arraycopy(((int[][])target)[num+1], num+1,
                ((int[][])target)[num], num+1, 63-num);
        ((int[][])target)[num][num] = mode;
    }

    /**
     * Puts -1 on the diagonal, which walkPath reads as the end of the line when that row is
     * walked.
     */
    public void terminateRow(int num){
        ((int[][])target)[num][num] = -1;
    }

    @Override
    public void onLoginFailed(Object obj) {
        CredentialResult authorizationResult = (CredentialResult) obj;
        LoginController gameActivity = (LoginController)target;
        // The failure result is not inspected; a fixed message is always shown on the controller's
        // activity.
        UiUtils.showMessage(gameActivity.activity, "Failed to Google login.");
    }

    @Override
    public void onCredentialReceived(Object obj) {
        CredentialData signInResponse = (CredentialData) obj;
        LoginController gameActivity = (LoginController)target;
        CredentialInfo option = signInResponse.credential;
        // Only an ExternalCredential whose type is the Google ID-token type is handled. Any other
        // credential returns without signing in or reporting an error.
        if (option instanceof ExternalCredential) {
            String str = option.type;
            if (str.equals("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) {
                try {
                    IdTokenCredential idCredential = IdTokenCredential.fromBundle(option.data);
                    String idToken = idCredential.idToken;
                    // The ID token alone builds the Firebase credential; the access token is null.
                    // The completion listener receives the outcome of the sign-in task.
                    GoogleAuthCredential credential = new GoogleAuthCredential(idToken, null);
                    gameActivity.auth.signIn(credential).addOnCompleteListener(new LoginCompleteListener(gameActivity));
                    return;
                } catch (Exception e) {
                    String message = e.getMessage();
                    gameActivity.onLoginError(message);
                    return;
                }
            }
        }
    }

    @Override
    public Object get() {
        return target;
    }

    @Override
    public void zza(zzapv value) {
        ((zzcab)target).zzd(value);
    }

    @Override
    public void zza(zzfta event) {
        OverlayMonitor monitor = (OverlayMonitor)target;
        // The event's id is stored on the monitor only when it is non-empty and flag zzlq reads
        // false.
        if (!TextUtils.isEmpty(event.zzb())) {
            zzbcc flag = zzbcl.zzlq;
            if (!((Boolean) ClientSettings.instance.flags.zza(flag)).booleanValue()) {
                monitor.overlayId = event.zzb();
            }
        }
        // Codes 8152, 8153 and 8155 post the named events with an empty map on the zzbzw.zzf
        // executor. Code 8157 clears the monitor's state. Codes 8160-8162 post a failure event, so
        // 8161 gives {"error":"8161"}. Any other code is ignored.
        switch (event.zza()) {
            case 8152:
                zzbzw.zzf.execute(new EventTask(monitor, "onLMDOverlayOpened", new HashMap()));
                return;
            case 8153:
                zzbzw.zzf.execute(new EventTask(monitor, "onLMDOverlayClicked", new HashMap()));
                return;
            case 8155:
                zzbzw.zzf.execute(new EventTask(monitor, "onLMDOverlayClose", new HashMap()));
                return;
            case 8157:
                monitor.active = false;
                monitor.overlayRequest = null;
                monitor.overlayId = null;
                return;
            case 8160:
            case 8161:
            case 8162:
                HashMap hashMap = new HashMap();
                hashMap.put("error", String.valueOf(event.zza()));
                zzbzw.zzf.execute(new EventTask(monitor, "onLMDOverlayFailedToOpen", hashMap));
                return;
            default:
                return;
        }
    }
}
