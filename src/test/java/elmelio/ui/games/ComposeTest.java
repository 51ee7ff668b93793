/*
 * Covers the position editor that the main menu opens and the hand-off of a composed board back to
 * the main screen. Taps go straight to the board view's cell listener, not through touch events.
 * Start finishes the editor, and the main activity picks up the position when it resumes.
 */
package elmelio.ui.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import app.controller.ReversiLogic;
import board.BoardEngine;
import core.Color2;
import core.GameStatus;
import elmelio.reversi.revival.App;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import util.GameManager;

@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
    @Test
    public void composedPositionBecomesTheGameOnTheMainScreen() throws Exception {
        ActivityController<ReversiAppActivity> main = App.launch();
        ReversiAppActivity a = main.get();
        App.menu(a, R.string.term_menu_my_game_position);
        // The editor is built from the intent the main activity started, so it receives what the
        // menu item passed.
        ComposeBoardActivity compose = Robolectric.buildActivity(ComposeBoardActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ReversiLogic logic = (ReversiLogic) compose.controller;
        ViewGroup buttons = compose.findViewById(R.id.composeButtons);

        // The two compose buttons are reached by index: child 0 resets the board, child 1 starts
        // the game.
        tap(logic, 0, 0); // an empty cell gets a black disc
        buttons.getChildAt(0).performClick(); // new board
        // initialBoard() includes the side prefix, so the whole serialization is compared here,
        // unlike below.
        assertEquals(BoardEngine.initialBoard(), logic.board.serialize(false));
        tap(logic, 0, 0);
        tap(logic, 3, 3); // picks the white disc of d4
        tap(logic, 0, 7); // and copies it to a8
        compose.findViewById(R.id.btnRemove).performClick();
        tap(logic, 4, 4); // e4 goes
        String composed = "b__________________________wb______b____________________w_______";
        // The expected string has black at index 0, white copied to 7*8+0 = 56, and index 36
        // emptied, with the other start discs unchanged.
        assertEquals(composed, logic.board.serialize(false).substring(2));

        buttons.getChildAt(1).performClick(); // start
        assertTrue(compose.isFinishing());
        // Pausing and resuming the main activity is what makes it take up the composed position.
        // The delayed work it posts needs 600 ms of looper time.
        main.pause().resume();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(composed, a.gameController.board.serialize(false).substring(2));
        assertEquals(GameStatus.Started, a.gameController.game.status);
        assertEquals(Color2.WHITE, a.gameController.game.currentPlayer.color);
    }

    @Test
    public void startWithoutAHostOnlyClosesTheScreen() {
        // With no GameManager instance set, Start must only close the editor.
        GameManager.instance = null;
        ComposeBoardActivity compose = Robolectric.buildActivity(ComposeBoardActivity.class).setup().get();
        ((ViewGroup) compose.findViewById(R.id.composeButtons)).getChildAt(1).performClick(); // start
        assertTrue(compose.isFinishing());
    }

    private static void tap(ReversiLogic logic, int x, int y) {
        logic.boardView.clickListener.onCellTapped(x, y);
    }
}
