/*
 * Robolectric round trip of saving a game. A game is loaded from the initial board, one move is
 * played, and the position is saved under a category created on the spot. The test checks the
 * stored preference entry, then plays another move so the board differs, and reloads the saved
 * game from the list to see the same board and history come back. label and tapMove are shared
 * helpers, and GameListTest uses label too.
 */
package app.jalsabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.List;

import board.BoardEngine;
import elmelio.reversi.revival.App;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import elmelio.ui.games.ObjectSerializer;
import elmelio.ui.games.SavedBoardGame;
import game.othello.Move;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveGameTest {
    @Test
    public void savedGameIsListedUnderItsNewCategoryAndPlaysBack() throws Exception {
        ReversiAppActivity a = App.start();
        SavedBoardGame start = new SavedBoardGame();
        start.BoardData = BoardEngine.initialBoard();
        // Black begins and the human plays black, so the first tap is the human's move.
        start.BeginWhites = false;
        start.MyColorIsWhite = false;
        a.gameController.loadGame(start);
        tapMove(a);
        // Waits for the computer's reply, so board and history are captured on the human's turn.
        App.awaitHumanTurn(a);
        String board = a.gameController.board.serialize(false);
        String history = a.gameController.game.history.toString();

        App.menu(a, R.string.term_menu_save_game);
        Dialog save = App.dialog();
        ((EditText) save.findViewById(R.id.message)).setText("Opening");
        ((Spinner) save.findViewById(R.id.spinnerCategory)).setSelection(1, false);
        App.idle();
        Dialog category = App.dialog();
        ((EditText) category.findViewById(R.id.message)).setText("Openings");
        App.click(category, R.id.dialogButtonA);
        App.click(save, R.id.dialogButtonA);

        List<SavedBoardGame> stored = (List<SavedBoardGame>) ObjectSerializer.deserialize(a.gameHost.prefs.getString("SavedGames2", ""));
        assertEquals(1, stored.size());
        assertEquals("Openings", GameTitles.category(stored.get(0).Title));
        assertEquals("Opening", GameTitles.title(stored.get(0).Title));
        // The category used last is remembered under its own key.
        assertEquals("Openings", a.gameHost.prefs.getString("SavedGamesLastCategoryKey2", null));

        // A further move makes the current board differ from the saved one, so the final
        // equalities show the load really restored it.
        tapMove(a);
        App.menu(a, R.string.term_menu_load_game);
        Dialog list = App.dialog();
        LinearLayout panel = list.findViewById(R.id.LoadGamePanel);
        assertEquals("Openings", label(panel.getChildAt(0)));
        assertTrue(label(panel.getChildAt(1)).endsWith("Opening"));
        LinearLayout row = (LinearLayout) panel.getChildAt(1);
        row.getChildAt(0).performClick();
        ViewGroup actions = (ViewGroup) ((ViewGroup) row.getChildAt(1)).getChildAt(1);
        assertEquals(a.getString(R.string.term_button_play), label(actions.getChildAt(0)));
        actions.getChildAt(0).performClick();
        App.awaitHumanTurn(a);

        // Playing a saved game also closes the list dialog.
        assertFalse(list.isShowing());
        assertEquals(board, a.gameController.board.serialize(false));
        assertEquals(history, a.gameController.game.history.toString());
    }

    static String label(android.view.View view) {
        // Accepts either a button or a group whose first child is the button, as category headers
        // and game rows are.
        return ((Button) (view instanceof Button ? view : ((ViewGroup) view).getChildAt(0))).getText().toString();
    }

    private static void tapMove(ReversiAppActivity a) {
        // Plays the first legal move, so it needs the human to be on turn.
        Move move = a.gameController.game.legalMoves.get(0);
        a.gameController.onCellTapped(move.position.x, move.position.y);
        App.idle();
    }
}
