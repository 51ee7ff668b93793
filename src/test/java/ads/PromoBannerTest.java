/*
 * Robolectric tests on the main activity, started with App.start. The first test advances the main
 * looper to check the banner's timing. After 11 s the first ad shows its description at index 1.
 * After 61 s in total a different ad is showing, and a touch starts the store page for that ad's
 * package. The second test stores a launch count of 1 before start and checks that New game ends
 * with a newly shown dialog.
 */
package ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import elmelio.reversi.revival.App;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PromoBannerTest {
    /** No ad loads, so the app's own banner shows under the board, moves on, and opens the store. */
    @Test
    public void promoBannerShowsMovesOnAndOpensStore() {
        ReversiAppActivity a = App.start();
        AdBannerView banner = a.adPanel;
        assertNotNull(banner);
        assertSame(a.boardView.getParent(), banner.getParent());
        // The banner holds eight ads.
        assertEquals(8, banner.ads.size());
        AdInfo first = banner.ads.get(banner.currentIndex);
        assertEquals(first.title, banner.titleView.getText().toString());

        // Advancing the looper runs every task posted for the next 11 s, including the banner's
        // own timers.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(first.getDescription(1), banner.descriptionView.getText().toString());

        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        AdInfo next = banner.ads.get(banner.currentIndex);
        // assertNotSame compares references, so the rotation must land on a different AdInfo
        // object.
        assertNotSame(first, next);
        assertEquals(next.title, banner.titleView.getText().toString());

        // Only an ACTION_UP is dispatched; the banner opens the store without a preceding
        // ACTION_DOWN.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=" + next.packageName, store.getDataString());
    }

    /** After the first start, New game passes the interstitial step (no ad) and opens the chooser. */
    @Test
    public void newGameStartsAfterInterstitialStep() {
        // commit writes synchronously, unlike apply, so the count is stored before the activity
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0).edit()
                .putInt("LaunchCountKey", 1).commit();
        ReversiAppActivity a = App.start();
        // The dialog showing before the click, possibly null, is kept to show that a new one
        // appears.
        android.app.Dialog before = App.dialog();
        a.findViewById(R.id.btnNewGame).performClick();
        App.idle();
        assertNotSame(before, App.dialog());
        assertTrue(App.dialog().isShowing());
    }
}
