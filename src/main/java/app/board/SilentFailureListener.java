/*
 * Ignores task failures by discarding the exception.
 */
package app.board;

import com.google.android.gms.tasks.OnFailureListener;

public final class SilentFailureListener implements OnFailureListener {
    @Override
    public final void onFailure(Exception exception) {
    }
}
