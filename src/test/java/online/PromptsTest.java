/*
 * Checks the share and review prompts that open by launch count. startAtLaunch stores the count,
 * starts the activity and lets the main looper run for a second so the prompt can appear; prompt
 * then checks the showing dialog's message. Yes on the share prompt starts a chooser and stores
 * IsAppSharedKey. Yes on the review prompt opens the market page, and a start at launch 20 then
 * opens no new dialog.
 */
package online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import elmelio.reversi.revival.App;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PromptsTest {
    private static ReversiAppActivity startAtLaunch(int launch) {
        // One below the wanted launch is stored, so App.start becomes that launch:
        // startAtLaunch(9) stores 8.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0).edit()
                .putInt("LaunchCountKey", launch - 1).commit();
        ReversiAppActivity a = App.start();
        // Advances the main looper's clock by one second and runs what falls due, so a prompt
        // posted with a delay is showing before App.dialog looks for it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return a;
    }

    private static AlertDialog prompt(ReversiAppActivity a, int message) {
        AlertDialog d = (AlertDialog) App.dialog();
        assertTrue(d.isShowing());
        // android.R.id.message is the TextView where AlertDialog shows its message.
        assertEquals(a.getString(message), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    /** The share prompt opens on the 9th start; Yes shares the app and is not asked again. */
    @Test
    public void sharePromptOpensAtNinthStart() {
        ReversiAppActivity a = startAtLaunch(9);
        prompt(a, R.string.term_message_share_app).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        // The share goes out through a chooser intent, the next activity the app started.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(a.gameHost.prefs.getBoolean("IsAppSharedKey", false));
    }

    /** The review prompt opens on the 13th start; Yes opens the store page and is remembered. */
    @Test
    public void reviewPromptOpensAtThirteenthStart() {
        ReversiAppActivity a = startAtLaunch(13);
        prompt(a, R.string.term_message_review_app).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        // The data string must be the market URI for the app's own package name.
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());

        AlertDialog last = (AlertDialog) App.dialog();
        startAtLaunch(20);
        // App.dialog still returns the earlier dialog, so the start at launch 20 showed no new
        // prompt.
        assertSame(last, App.dialog());
    }
}
