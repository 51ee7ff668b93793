/*
 * Robolectric tests of the saved-games list dialog. Each test seeds the "SavedGames2" preference
 * with serialized games, starts the app and opens the load-game menu, then taps rows and buttons
 * and checks the list read back from preferences. start builds the seed games, titles deserializes
 * the stored list into its titles, and action expands a row and taps the button whose label
 * matches a string resource. A title with a newline carries its category before it, so the panel
 * shows category headers between game rows.
 */
package app.jalsabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import board.BoardEngine;
import elmelio.reversi.revival.App;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import elmelio.ui.games.ObjectSerializer;
import elmelio.ui.games.SavedBoardGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameListTest {
    @Test
    public void renameAndRemoveChangeTheStoredList() throws Exception {
        ReversiAppActivity a = start("Openings\nFirst", "Second");
        LinearLayout panel = App.dialog().findViewById(R.id.LoadGamePanel);
        // Openings, First, No category, Second
        LinearLayout second = (LinearLayout) panel.getChildAt(3);
        // Rename opens a second dialog, which App.dialog() returns from then on in place of the
        // list.
        action(second, R.string.term_button_rename);
        Dialog rename = App.dialog();
        ((EditText) rename.findViewById(R.id.message)).setText("Endgame");
        ((Spinner) rename.findViewById(R.id.spinnerCategory)).setSelection(2, false);
        // Runs posted work, such as the spinner's selection callback, before the button is
        // pressed.
        App.idle();
        App.click(rename, R.id.dialogButtonA);
        assertTrue(SaveGameTest.label(second).endsWith("Endgame"));
        // The stored list keeps its order, and only the second entry's title changed.
        assertEquals("[Openings\nFirst, Openings\nEndgame]", titles(a));

        // Child 1 is the first game row under the Openings header, here First.
        action((LinearLayout) panel.getChildAt(1), R.string.term_button_remove);
        assertEquals("[Openings\nEndgame]", titles(a));
        assertEquals(3, panel.getChildCount());
    }

    @Test
    public void resetEmptiesTheListWhichThenSaysSo() throws Exception {
        ReversiAppActivity a = start("First");
        // Reset clears every saved game, and the list is then rebuilt with a single text row
        // saying there are none.
        App.click(App.dialog(), R.id.dialogButtonReset);
        assertEquals("[]", titles(a));
        LinearLayout panel = App.dialog().findViewById(R.id.LoadGamePanel);
        assertEquals(a.getString(R.string.term_choose_game_no_games), ((TextView) panel.getChildAt(0)).getText().toString());
    }

    @Test
    public void aGameThatCannotBeLoadedGivesTheError() throws Exception {
        // "Broken" is seeded with board data the load path rejects.
        ReversiAppActivity a = start("Broken");
        // Play on an unloadable game shows an alert with the load error message in place of
        // starting the game.
        action((LinearLayout) ((ViewGroup) App.dialog().findViewById(R.id.LoadGamePanel)).getChildAt(1), R.string.term_button_play);
        assertEquals(a.getString(R.string.term_error_message_imposible_load_game),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Starts the app with these games saved, newest first, and opens the list. */
    private static ReversiAppActivity start(String... titles) throws Exception {
        ArrayList<SavedBoardGame> games = new ArrayList<>();
        for (String title : titles) {
            SavedBoardGame game = new SavedBoardGame();
            game.Title = title;
            // A "Broken" title gets the board data "b,"; every other title gets a real initial
            // board.
            game.BoardData = title.equals("Broken") ? "b," : BoardEngine.initialBoard();
            game.History = game.BoardData;
            games.add(game);
        }
        // Written before App.start so the activity finds the list when it starts. commit writes
        // synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0).edit()
                .putString("SavedGames2", ObjectSerializer.serialize(games)).commit();
        ReversiAppActivity a = App.start();
        App.menu(a, R.string.term_menu_load_game);
        return a;
    }

    private static String titles(ReversiAppActivity a) throws Exception {
        List<String> titles = new ArrayList<>();
        // Reads from the activity's own preferences, so the assertion sees what the dialogs stored
        // rather than the seeded copy.
        for (Object game : (List) ObjectSerializer.deserialize(a.gameHost.prefs.getString("SavedGames2", ""))) {
            titles.add(((SavedBoardGame) game).Title);
        }
        // List.toString gives for example "[Openings\nFirst, Openings\nEndgame]", with the
        // newlines kept inside the titles.
        return titles.toString();
    }

    /** Opens the game's row and taps one of its buttons. */
    private static void action(LinearLayout row, int text) {
        // Child 0 is the row's title button, and clicking it expands the row. Child 1 holds the
        // details, with the action buttons at its child 1.
        row.getChildAt(0).performClick();
        ViewGroup actions = (ViewGroup) ((ViewGroup) row.getChildAt(1)).getChildAt(1);
        for (int i = 0; i < actions.getChildCount(); i++) {
            View button = actions.getChildAt(i);
            // Buttons are matched by their visible text against the resource string.
            if (SaveGameTest.label(button).equals(row.getContext().getString(text))) {
                button.performClick();
                // Lets the click's posted work finish before the caller reads the next dialog.
                App.idle();
                return;
            }
        }
        throw new AssertionError("no button");
    }
}
