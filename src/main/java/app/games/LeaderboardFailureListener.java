/*
 * Failure half of a Play Games screen request: it logs the exception under the PlayGames tag and
 * tells the player nothing.
 */
package app.games;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * A Play Games screen could not be had; the reason is only logged.
 */
public final class LeaderboardFailureListener implements OnFailureListener {
    @Override
    public void onFailure(Exception e) {
        Log.e("PlayGames", "Play Games screen failed", e);
    }
}
