/*
 * Runs an authentication call that may need a reCAPTCHA token, with subclasses supplying
 * callWithToken. When firebaseAuth yields an AuthUser whose config reports
 * EMAIL_PASSWORD_PROVIDER, a token is fetched first and handed on through AuthCallContinuation,
 * and RecaptchaRetryContinuation may fetch once more. Otherwise the call starts with a null token,
 * and RecaptchaCallContinuation receives its outcome.
 */
package recaptcha;

import auth.AuthCallContinuation;
import com.google.android.gms.internal.firebase_auth_api.zzafj;
import com.google.android.gms.tasks.Task;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.firebase.auth.FirebaseAuth;
import tasks.RecaptchaCallContinuation;

public abstract class RecaptchaAuthCall<T> {

    public abstract Task<T> callWithToken(String recaptchaToken);

    public final Task executeWithRecaptcha(FirebaseAuth firebaseAuth, String tenantId, RecaptchaAction recaptchaAction) {
        AuthCallContinuation authCallContinuation = new AuthCallContinuation();
        // Both routes share this continuation, which holds a reference to this call.
        authCallContinuation.call = this;
        AuthUser user = firebaseAuth.i();
        if (user != null) {
            zzafj config = user.config;
            if (config != null && config.zzb("EMAIL_PASSWORD_PROVIDER")) {
                // Fetch a token first and retry once with a refreshed config if it is rejected
                return user.getToken(tenantId, false, recaptchaAction).continueWithTask(authCallContinuation).continueWithTask(new RecaptchaRetryContinuation(tenantId, user, recaptchaAction, authCallContinuation));
            }
        }
        // Without a user or a matching config, the first attempt carries no token. The auth
        // instance, tenant and action are passed on so the result can be handled afterwards.
        Task<T> task = callWithToken(null);
        RecaptchaCallContinuation callContinuation = new RecaptchaCallContinuation();
        callContinuation.action = recaptchaAction;
        callContinuation.auth = firebaseAuth;
        callContinuation.tenantId = tenantId;
        callContinuation.continuation = authCallContinuation;
        return task.continueWithTask(callContinuation);
    }
}
