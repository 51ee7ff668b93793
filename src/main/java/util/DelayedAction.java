/*
 * start posts the first run after delay on the main looper. run reposts itself before calling the
 * action, so a slow or failing action neither delays nor ends the schedule.
 */
package util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Calls action after delay ms, then again every delay ms unless once is set, until the activity
 * finishes. The action runs on the UI thread, or on a thread of its own without runOnUiThread.
 */
public final class DelayedAction implements Runnable {
    public final Activity activity;
    public Callback action;
    public long delay = 1000L;
    public boolean once;
    public boolean runOnUiThread = true;
    public boolean started;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DelayedAction(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        started = true;
        handler.postDelayed(this, delay);
    }

    @Override
    public void run() {
        // The check comes before the repost, so once the activity is finishing the chain ends and
        // started drops to false.
        if (activity.isFinishing() || activity.isDestroyed()) {
            started = false;
            return;
        }
        if (once)
            started = false;
        else
            handler.postDelayed(this, delay);
        if (runOnUiThread) {
            try {
                action.call(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Each tick gets a new thread here, so with slow actions several can overlap. An
            // exception on such a thread is not caught and ends only that thread.
            new Thread(() -> action.call(this)).start();
        }
    }
}
