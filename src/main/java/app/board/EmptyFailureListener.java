/*
 * A task failure listener that ignores every failure it receives.
 */
package app.board;

import com.google.android.gms.tasks.OnFailureListener;

public final class EmptyFailureListener implements OnFailureListener {
    public EmptyFailureListener() {
    }

    @Override
    public final void onFailure(Exception exception) {
    }
}
