/*
 * Failure half of the snapshot open: it logs the exception under the PlayGames tag and shows the
 * player nothing.
 */
package app.games;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * The Play Games copy of the record could not be opened; the reason is only logged.
 */
public final class SnapshotFailureListener implements OnFailureListener {
    @Override
    public void onFailure(Exception e) {
        Log.e("PlayGames", "Saved game not opened", e);
    }
}
