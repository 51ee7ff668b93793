/*
 * A Runnable that shows a toast from a string resource, choosing its length from the requested
 * seconds.
 */
package c0;

import android.view.View;
import android.widget.Toast;

/**
 * Shows a toast from the view's thread: posted to the view, it runs on the UI thread.
 */
public final class ToastRunnable implements Runnable {
    public final View view;
    public final int messageId;
    public final int seconds;

    public ToastRunnable(View view, int messageId, int seconds) {
        this.view = view;
        this.messageId = messageId;
        this.seconds = seconds;
    }

    /**
     * A value of 3 seconds or more gives a long toast; 2 or fewer, including 0, gives a short one.
     */
    @Override
    public final void run() {
        // a short toast lasts about 2 s, a long one about 3.5 s
        Toast.makeText(view.getContext(), messageId, seconds > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
