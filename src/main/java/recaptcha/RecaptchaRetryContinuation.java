/*
 * Chained after the token-first attempt made by RecaptchaAuthCall. Successful tasks pass through
 * unchanged, as do failures that zzach.zzb does not match. A matching failure is logged at INFO
 * level and answered by fetching a new token with the flag set to true, then running the shared
 * AuthCallContinuation again.
 */
package recaptcha;

import android.util.Log;

import auth.AuthCallContinuation;
import com.google.android.gms.internal.firebase_auth_api.zzach;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.recaptcha.RecaptchaAction;

public final class RecaptchaRetryContinuation implements Continuation {
    /**
     * This is the same instance the first attempt used, so the retry repeats the same call.
     */
    public final AuthCallContinuation continuation;
    public final String tenantId;
    public final AuthUser user;
    public final RecaptchaAction action;

    public RecaptchaRetryContinuation(String tenantId, AuthUser authUser, RecaptchaAction recaptchaAction, AuthCallContinuation authCallContinuation) {
        this.tenantId = tenantId;
        this.user = authUser;
        this.action = recaptchaAction;
        this.continuation = authCallContinuation;
    }

    @Override
    public final Object then(Task task) {
        if (!task.isSuccessful()) {
            Exception exception = task.getException();
            com.google.android.gms.common.internal.m_2.i(exception);
            if (zzach.zzb(exception)) {
                if (Log.isLoggable("RecaptchaCallWrapper", Log.INFO)) {
                    Log.i("RecaptchaCallWrapper", "Invalid token - Refreshing Recaptcha Enterprise config and fetching new token for tenant " + this.tenantId);
                }
                // No further retry continuation is attached here, so a failed first attempt leads
                // to at most one retry.
                return this.user.getToken(this.tenantId, true, this.action).continueWithTask(this.continuation);
            }
        }
        // Returning the original task keeps its result or exception for the caller.
        return task;
    }
}
