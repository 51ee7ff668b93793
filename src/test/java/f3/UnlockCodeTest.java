/*
 * Checks that the unlock-code dialog, opened from the menu, refuses an entered code: after the
 * positive button the latest toast carries the wrong-code text and premium stays off.
 */
package f3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import elmelio.reversi.revival.App;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnlockCodeTest {
    /** The code names in the menu hold no code here: entering one is refused like any wrong code. */
    @Test
    public void wrongUnlockCodeIsRefused() {
        ReversiAppActivity a = App.start();
        App.menu(a, R.string.term_message_enter_unlock_code);
        AlertDialog d = (AlertDialog) App.dialog();
        ((EditText) shadowOf(d).getView()).setText("UNLOCK_CODE_1");
        // The code is typed into the dialog's custom view before the positive button is pressed,
        // and App.idle then runs before anything is checked.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        // Comparing with the string resource rather than fixed text keeps the check valid in any
        // locale.
        assertEquals(a.getString(R.string.term_toast_wrong_unlock_code), ShadowToast.getTextOfLatestToast());
        assertFalse(a.gameHost.isPremium());
    }
}
