/*
 * Runs when the snapshot task ends, saved or not, and only hides ConnectingDialog's progress.
 */
package app.games;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.jalsabex.ConnectingDialog;

/**
 * Saving the record is over, saved or not: the progress shown meanwhile goes away.
 */
public final class SnapshotCompleteListener implements OnCompleteListener {
    @Override
    public void onComplete(Task task) {
        ConnectingDialog.hideProgress();
    }
}
