/*
 * Success half of a Play Games screen request: it starts the intent it receives from the given
 * activity.
 */
package app.games;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;

import app.online.BaseActivity;

/**
 * Shows a Play Games screen (leaderboards, achievements) from the intent Play Games gave.
 */
public final class LeaderboardSuccessListener implements OnSuccessListener<Intent> {
    public final Activity activity;

    public LeaderboardSuccessListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Intent intent) {
        try {
            // The request code lets the activity recognise this return in its result callback.
            this.activity.startActivityForResult(intent, BaseActivity.REQUEST_PLAY_GAMES_UI);
        } catch (ActivityNotFoundException e) {
            // With no app to handle the intent, a short toast is shown instead of a crash.
            Toast.makeText(this.activity, "Play Games is not available.", Toast.LENGTH_SHORT).show();
        }
    }
}
