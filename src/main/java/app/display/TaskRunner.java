/*
 * Runs one deferred action chosen by type, casting target to match. Type 0 asks the debug signal
 * linker to show its link prompt on the menu's context. Any other type calls zze(1) on a zzbww
 * listener, and a null listener is ignored.
 */
package app.display;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbww;

import adlog.AdLog;
import sdk.AdServices;

public final class TaskRunner implements Runnable {
    public final int type;
    public final Object target;

    public TaskRunner(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                DebugMenu menu = (DebugMenu) this.target;
                // Fails with NullPointerException on a null menu before the linker is touched.
                menu.getClass();
                AdServices app = AdServices.instance;
                DebugSignalLinker linker = app.debugLinker;
                linker.showLinkPrompt(menu.context);
                return;
            default:
                zzbww listener = (zzbww) this.target;
                if (listener != null) {
                    try {
                        listener.zze(1);
                        return;
                    } catch (RemoteException e) {
                        AdLog.warn("#007 Could not call remote method.", e);
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
