/*
 * Runs one of four tasks chosen by type, casting target to match. Type 0 starts a content fetch,
 * type 1 handles a connect timeout, and type 2 calls zzz on a banner's ad manager. Any other type
 * starts an animator.
 */
package app.display;

import android.animation.ObjectAnimator;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzazj;
import com.google.android.gms.internal.ads.zzbec;
import com.google.android.gms.internal.ads.zzbuh;

import adlog.AdLog;
import adview.BannerView;
import client.AdManager;
import client.AdViewCore;
import connection.ConnectAttempt;
import netlog.DebugLogger;

public final class ViewRunnable implements Runnable {
    public final int type;
    public final Object target;

    public ViewRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ContentFetcher fetcher = (ContentFetcher) this.target;
                // Fetching proceeds only if the fetcher is enabled, zzK and zzL are not both true,
                // and flag zzbec.zzb is on.
                if (!fetcher.enabled || ((fetcher.zzK() && fetcher.zzL()) || !((Boolean) zzbec.zzb.zze()).booleanValue())) {
                    return;
                }
                // The lock makes the lazy creation of fetchTask and the zzd call atomic, so
                // concurrent runs share one task.
                synchronized (fetcher.lock) {
                    if (Looper.getMainLooper() != null) {
                        if (fetcher.fetchTask == null) {
                            fetcher.fetchTask = new zzazj();
                        }
                        fetcher.fetchTask.zzd();
                        AdLog.info("start fetching content...");
                    }
                }
                return;
            case 1:
                ConnectAttempt attempt = (ConnectAttempt) this.target;
                DebugLogger logger = attempt.logger;
                // The timeout fires only if the attempt neither connected nor was cancelled. A
                // timer that runs after either state is set does nothing.
                if (!attempt.connected && !attempt.cancelled) {
                    if (logger.isEnabled()) {
                        logger.debug(null, "timed out on connect");
                    }
                    attempt.owner.callback.onTimeout();
                }
                return;
            case 2:
                BannerView view = (BannerView) this.target;
                try {
                    AdViewCore adView = view.core;
                    adView.getClass();
                    try {
                        AdManager manager = adView.adManager;
                        // A null manager means there is nothing to call, and the runnable returns
                        // quietly.
                        if (manager != null) {
                            manager.zzz();
                        }
                    } catch (RemoteException e) {
                        AdLog.warn("#007 Could not call remote method.", e);
                    }
                } catch (IllegalStateException e2) {
                    zzbuh.zza(view.getContext()).zzh(e2, "BaseAdView.pause");
                }
                return;
            default:
                ObjectAnimator objectAnimator = (ObjectAnimator) this.target;
                // A null animator is ignored.
                if (objectAnimator != null) {
                    objectAnimator.start();
                    return;
                }
                return;
        }
    }
}
