/*
 * Checks the settings dialog of a game against the computer. OK writes the changes to preferences
 * and applies them to the screen and the computer player. Back discards them. Both paths must
 * resume the clock that opening the dialog pauses.
 */
package elmelio.ui.games;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import board.BoardEngine;
import elmelio.reversi.revival.App;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** A game against the computer, the player to move, as the app restores it at its start. */
    private static ReversiAppActivity startGame() {
        // Only the board is stored, with the side prefix of initialBoard() replaced by "w,"; the
        // other saved-game keys are left as they are.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit()
                .putString("SavedGameBoardData", "w," + BoardEngine.initialBoard().substring(2)).commit();
        return App.start();
    }

    @Test
    public void okSavesAndAppliesTheChanges() {
        ReversiAppActivity a = startGame();
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnUndo).getVisibility());

        a.findViewById(R.id.btnSettings).performClick();
        App.idle();
        Dialog d = App.dialog();
        assertTrue(d.isShowing());
        assertTrue(a.infoPanel.clock.paused);
        CheckBox undo = d.findViewById(R.id.enableUndoBox);
        assertTrue(undo.isChecked());
        assertEquals(View.GONE, d.findViewById(R.id.randomBox).getVisibility());
        undo.setChecked(false);
        SeekBar bar = d.findViewById(R.id.difficultySeekBar);
        // The seek bar is zero-based: progress 4 is shown as "level 5" and becomes computer level
        // 5.
        assertEquals(0, bar.getProgress());
        bar.setProgress(4);
        assertEquals("level 5", ((TextView) d.findViewById(R.id.difficultyLevel)).getText().toString());
        App.click(d, R.id.dialogButtonOK);

        assertFalse(d.isShowing());
        // The undo checkbox is stored inverted, as DisableUndoMove, and also hides the undo
        // button.
        assertTrue(a.gameHost.prefs.getBoolean("DisableUndoMove", false));
        assertEquals(View.GONE, a.findViewById(R.id.btnUndo).getVisibility());
        assertEquals(5, a.gameController.ai.level);
        assertEquals(a.getString(R.string.term_toast_difficulty_changed), ShadowToast.getTextOfLatestToast());
        assertFalse(a.infoPanel.clock.paused);
    }

    @Test
    public void backKeepsTheStoredSettingsAndResumesTheClock() {
        ReversiAppActivity a = startGame();
        a.findViewById(R.id.btnSettings).performClick();
        App.idle();
        Dialog d = App.dialog();
        CheckBox sounds = d.findViewById(R.id.playSoundsBox);
        assertTrue(sounds.isChecked());
        sounds.setChecked(false);
        d.onBackPressed();
        App.idle();
        assertFalse(d.isShowing());
        // getBoolean defaults to true, so this shows only that back wrote no false value for
        // PlaySounds.
        assertTrue(a.gameHost.prefs.getBoolean("PlaySounds", true));
        assertFalse(a.infoPanel.clock.paused);
    }
}
