/*
 * Drives the in-app purchase of "ad_free" through StubStore. Leaving the purchase screen unpaid
 * keeps the ads. A paid purchase hides the ad panel at once and, from the next start, shows the
 * history box in settings. A purchase made before launch is found at start. StubStore's state is
 * static, so closeStore resets it after every test to stop purchases leaking into the next one.
 */
package monetization;

import static org.junit.Assert.*;

import android.view.View;

import com.android.billingclient.api.StubStore;
import elmelio.reversi.revival.App;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @After
    public void closeStore() {
        StubStore.reset();
    }

    /** VIP opens the store's purchase of ad_free; the player leaves unpaid and keeps the ads. */
    @Test
    public void vipPurchaseEndsUnpaid() {
        ReversiAppActivity a = App.start();
        App.menu(a, R.string.term_menu_vip);
        // The VIP item launched exactly one purchase flow, for ad_free; since nothing was paid,
        // premium stays off and the panel stays visible.
        assertEquals(Collections.singletonList("ad_free"), StubStore.launched);
        assertFalse(a.gameHost.isPremium());
        assertEquals(View.VISIBLE, a.adPanel.getVisibility());
    }

    /** A paid purchase makes the player premium: ads go, and from the next start no ads and move history. */
    @Test
    public void paidPurchaseMakesPlayerPremium() {
        ReversiAppActivity a = App.start();
        StubStore.buy("ad_free");
        // App.idle lets the billing callbacks run before premium and the panel are checked.
        App.idle();
        assertTrue(a.gameHost.isPremium());
        assertEquals(View.GONE, a.adPanel.getVisibility());

        ReversiAppActivity b = App.start();
        // On a start while premium, no ad panel is built at all, so the field is null rather than
        // hidden.
        assertNull(b.adPanel);
        b.findViewById(R.id.btnSettings).performClick();
        App.idle();
        assertEquals(View.VISIBLE, App.dialog().findViewById(R.id.historyBox).getVisibility());
    }

    /** A purchase made earlier is found when billing connects at the start. */
    @Test
    public void earlierPurchaseIsRestoredAtStart() {
        // buy comes before App.start, so premium can only come from the purchase query made as
        // billing connects.
        StubStore.buy("ad_free");
        ReversiAppActivity a = App.start();
        assertTrue(a.gameHost.isPremium());
    }
}
