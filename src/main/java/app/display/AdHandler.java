/*
 * Wraps an ads-runtime Handler so that message failures are routed before they spread. The
 * handleMessage method catches any Exception and passes it, with a fixed label, to the runtime's
 * zzw, so the looper thread keeps running. The zza method catches any Throwable and, when a
 * context and an enabled flag are available, reports it through CrashReporter before rethrowing
 * it.
 */
package app.display;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.internal.ads.zzbeu;
import com.google.android.gms.internal.ads.zzfqw;

import crash.CrashReporter;
import sdk.AdServices;

public final class AdHandler extends zzfqw {
    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        try {
            super.handleMessage(message);
        } catch (Exception e) {
            AdServices.instance.runtime.zzw(e, "AdMobHandler.handleMessage");
        }
    }

    @Override
    public final void zza(Message message) {
        try {
            super.zza(message);
        } catch (Throwable th) {
            AdServices app = AdServices.instance;
            AdUtils utils = app.utils;
            Context context = app.runtime.zzd();
            if (context != null) {
                boolean enabled;
                try {
                    // Reading the flag can throw IllegalStateException. That case counts as
                    // disabled, so the original throwable still reaches the rethrow below.
                    enabled = ((Boolean) zzbeu.zzb.zze()).booleanValue();
                } catch (IllegalStateException unused) {
                    enabled = false;
                }
                if (enabled) {
                    CrashReporter.report(context, th);
                }
            }
            // The throwable is rethrown after the optional report, so callers of zza still see the
            // failure.
            throw th;
        }
    }

    public AdHandler(Looper looper) {
        super(looper);
    }
}
