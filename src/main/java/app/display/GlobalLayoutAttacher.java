/*
 * Registers one global layout listener at most once, both on the activity's decor view tree and
 * through zzcaj.zza on the given view. The attached flag makes repeated attach calls no-ops. The
 * attachedToWindow and visible flags are not read or written here.
 */
package app.display;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.google.android.gms.internal.ads.zzcaj;

import sdk.AdServices;

public final class GlobalLayoutAttacher {
    public boolean attached;
    public boolean attachedToWindow;
    public boolean visible;
    public Activity activity;
    public final View view;
    public final ViewTreeObserver.OnGlobalLayoutListener listener;

    public GlobalLayoutAttacher(Activity activity, View view, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        this.activity = activity;
        this.view = view;
        this.listener = onGlobalLayoutListener;
    }

    public final void attach() {
        View decorView;
        // Only the first call registers the listener; later calls return until attached is cleared
        // elsewhere.
        if (!this.attached) {
            Activity activity = this.activity;
            ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = this.listener;
            ViewTreeObserver observer = null;
            // A null activity, window or decor view skips only the decor-view registration. The
            // view registration below still runs.
            if (activity != null) {
                Window window = activity.getWindow();
                if (!(window == null || (decorView = window.getDecorView()) == null)) {
                    observer = decorView.getViewTreeObserver();
                }
                if (observer != null) {
                    observer.addOnGlobalLayoutListener(onGlobalLayoutListener);
                }
            }
            zzcaj viewTreeHelper = AdServices.instance.viewTreeHelper;
            View view = this.view;
            zzcaj.zza(view, onGlobalLayoutListener);
            // The flag is set after both registrations, so a second call cannot add the listener
            // twice.
            this.attached = true;
        }
    }
}
