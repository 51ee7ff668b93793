/*
 * "Other games" in the main menu must start a market: intent and record that the app was rated or
 * reviewed, so the rating prompt is not shown again.
 */
package elmelio.reversi.revival;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {
    /** "Other games" opens the store's search for the maker's apps and ends the review prompt. */
    @Test
    public void otherGamesOpensStoreSearch() {
        ReversiAppActivity a = App.start();
        new MainMenuCallback(a, a).onItemSelected(0, R.string.term_menu_other_games);
        assertEquals("market", shadowOf(a).getNextStartedActivity().getData().getScheme());
        assertTrue(a.gameHost.prefs.getBoolean("IsAppRatedOrReviewed", false));
    }
}
