/*
 * Checks that a won game is counted in the statistics dialog. A stored game with one empty square
 * is written to the "Preferences" shared preferences, the activity starts, and the player's tap
 * ends the game. The stats menu item then shows the level 1 tally, and the OK button closes the
 * dialog.
 */
package elmelio.ui.games;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import core.GameStatus;
import elmelio.reversi.revival.App;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    @Test
    public void aFinishedGameShowsInTheStatistics() {
        // One empty corner left: the player (white) takes it, flipping g1, and wins 64-0.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit()
                .putString("SavedGameBoardData", "w," + "w".repeat(62) + "b_").commit();
        // The game string is committed before App.start, and commit() writes synchronously. It
        // holds the side letter, a comma and 64 squares, the last one empty.
        ReversiAppActivity a = App.start();
        // The tap at (7, 7) fills the only empty square, so neither side has a move left and the
        // status must be Ended.
        a.gameController.onCellTapped(7, 7);
        App.idle();
        assertEquals(GameStatus.Ended, a.gameController.game.status);

        App.menu(a, R.string.term_menu_stats);
        Dialog d = App.dialog();
        assertTrue(d.isShowing());
        String text = ((TextView) d.findViewById(R.id.statsText)).getText().toString();
        // Passing text as the message shows the whole dialog text when the expected line is
        // missing.
        assertTrue(text, text.contains("Level 1: Wins 1, Losses 0, Draws 0"));
        App.click(d, R.id.dialogButtonOK);
        assertFalse(d.isShowing());
    }
}
