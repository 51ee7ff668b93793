/*
 * Plays whole games against the computer through the board view's touch handling and checks the
 * game model, the toasts, the score and clock views, and the saved preferences. Positions are
 * 64-character strings read row by row, cell (x, y) at index y*8+x, where '_' is empty, 'w' white
 * and 'b' black. A full save adds a two-character side-to-move prefix that board() strips. Tests
 * either start a fresh game as black or seed a saved position in preferences before launching, and
 * they wait on the computer with App.awaitHumanTurn.
 */
package elmelio.reversi.revival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import core.Color2;
import core.GameStatus;
import game.othello.GameController;
import game.othello.Move;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import view.CellState;

/** A game against the computer, from New game or from the game saved at the last stop. */
@RunWith(RobolectricTestRunner.class)
public class ComputerGameTest {
    /** Black to move: after a5 white has no move, and h8 then fills the board. */
    private static final String ENDGAME = "b,bbbbbbb_wwwbbwwwbwwbwbbb_bwbwwbwwwbwbbbwwwwbwwbwwwbbbbbwwwwwwwww";

    /**
     * Taps New game and then Play black in the colour chooser, so the human moves first from the
     * start position.
     */
    private static ReversiAppActivity newGame(ReversiAppActivity activity) {
        activity.findViewById(R.id.btnNewGame).performClick();
        App.idle();
        App.click(App.dialog(), R.id.btnPlayBlack);
        return activity;
    }

    /** Starts the app on a game saved with the player black and to move. */
    private static ReversiAppActivity saved(String board) {
        // commit() writes the preferences before App.start, so the activity finds the board, a
        // black human and black to move when it restores the saved game at creation.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0).edit()
                .putString("SavedGameBoardData", board).putBoolean("SavedGameBeginWhites", false)
                .putBoolean("SavedGameMyCheckersAreWhites", false).commit();
        return App.start();
    }

    /** Taps the middle of cell (x, y) of the board view. */
    private static void tap(ReversiAppActivity activity, int x, int y) {
        ReversiBoardView view = activity.boardView;
        // A single ACTION_UP at the centre of the cell is all the view needs to take a tap: margin
        // + x*size + size/2. With a size of 40 and a margin of 10, x = 3 lands at 10 + 120 + 20 =
        // 150.
        float half = view.getCellSize() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                view.getCellsMarginSize() + x * view.getCellSize() + half,
                view.getCellsMarginSize() + y * view.getCellSize() + half, 0));
        App.idle();
    }

    private static String board(ReversiAppActivity activity) {
        return activity.gameController.game.notation.serialize(false).substring(2);
    }

    private static String text(ReversiAppActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Parses "mm:ss" by fixed position: "01:05" gives 1*60 + 5 = 65. It assumes two-digit minutes.
     */
    private static int seconds(String time) {
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
    }

    @Test
    public void aLegalTapOnTurnPlaysAndTheComputerAnswers() throws Exception {
        ReversiAppActivity activity = newGame(App.start());
        GameController game = activity.gameController.game;
        // Cell (0, 0) is not a legal move from the start position, so the tap is ignored and no
        // move is recorded.
        tap(activity, 0, 0);
        assertEquals(0, game.history.moves.size());
        tap(activity, 3, 2);
        // Tapping (3, 2) puts black at index 2*8+3 = 19 and turns the white disc at index 27 to
        // black, which leaves black 4 and white 1.
        assertEquals("___________________b_______bb______bw___________________________", board(activity));
        // The computer's turn: a tap on a square legal for black is refused.
        tap(activity, 2, 3);
        assertEquals(activity.getString(R.string.term_toast_not_your_turn), ShadowToast.getTextOfLatestToast());
        App.awaitHumanTurn(activity);
        assertEquals("Bd6", game.history.moves.get(0).toString());
        assertEquals(2, game.history.moves.size());
        assertEquals(Color2.WHITE, game.history.moves.get(1).color);
        // After white's answer flips one disc the count is 3 to 3; the black score is expected
        // with a leading '.'.
        assertEquals("03", text(activity, R.id.whiteScores));
        assertEquals(".03", text(activity, R.id.blackScores));
        // Lets the clock tick first so the reading below starts from a running clock.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int before = seconds(text(activity, R.id.timeView));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // Robolectric's clock may run on a little while the side's disc spins.
        assertTrue(seconds(text(activity, R.id.timeView)) >= before + 60);
        // The screen shows the board, the turned discs included.
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++) {
                char cell = board(activity).charAt(y * 8 + x);
                // Each expected figure type comes from the model's cell ('w' gives 0, 'b' gives
                // 1). Empty cells compare -1 with -1, so getFigure is never called for them.
                assertEquals(x + "," + y, cell == '_' ? -1 : cell == 'w' ? 0 : 1,
                        cell == '_' ? -1 : activity.boardView.getFigure(x, y).getType());
            }
    }

    @Test
    public void aSideWithNoMovePassesAndTheEndShowsTheResult() {
        ReversiAppActivity activity = saved(ENDGAME);
        GameController game = activity.gameController.game;
        // Black plays (0, 3), which the history records as Ba5. White is left without a move, so
        // the game passes it and the human keeps the turn.
        tap(activity, 0, 3);
        assertEquals(activity.getString(R.string.term_toast_wpieces_passed), ShadowToast.getTextOfLatestToast());
        assertSame(activity.gameController.getHumanPlayer(), game.currentPlayer);
        // The tap on (7, 0) fills the last empty cell, which ends the game and shows the result
        // dialog.
        tap(activity, 7, 0);
        assertEquals(GameStatus.Ended, game.status);
        AlertDialog dialog = (AlertDialog) App.dialog();
        assertEquals(activity.getString(R.string.term_message_black_won), shadowOf(dialog).getMessage().toString());
        // The result is also counted in the stored records; index 1 is the entry this game adds a
        // win to.
        assertEquals(1, activity.gameHost.getRecords().records.get(1).wins);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String time = text(activity, R.id.timeView);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // After the end the clock is stopped: sixty seconds of looper time leave the shown time
        // unchanged.
        assertEquals(time, text(activity, R.id.timeView));
    }

    @Test
    public void hintMarksTheSquareTheSearchPicks() {
        // Black can take the a8 corner.
        ReversiAppActivity activity = saved("b,_wb________________________wb______bw___________________________");
        activity.findViewById(R.id.btnHint).performClick();
        App.idle();
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                assertEquals(x + "," + y, x + y == 0 ? CellState.Exclusive : CellState.None,
                        activity.boardView.getCells()[y][x].state);
    }

    @Test
    public void undoTakesBackTheComputersAnswerAndThePlayersMove() throws Exception {
        ReversiAppActivity activity = newGame(App.start());
        GameController game = activity.gameController.game;
        tap(activity, 3, 2);
        App.awaitHumanTurn(activity);
        String board = board(activity);
        // Any legal move will do; the first one in the list is taken so the test does not depend
        // on the computer's choice.
        Move next = game.legalMoves.get(0);
        tap(activity, next.position.x, next.position.y);
        // Not while the computer thinks.
        activity.findViewById(R.id.btnUndo).performClick();
        // The undo is ignored while the computer is still answering, so the three moves remain.
        assertEquals(3, game.history.moves.size());
        App.awaitHumanTurn(activity);
        activity.findViewById(R.id.btnUndo).performClick();
        App.idle();
        // From four moves, one undo removes both the computer's answer and the player's move,
        // leaving the board as it was before that move.
        assertEquals(2, game.history.moves.size());
        assertEquals(board, board(activity));
        assertSame(activity.gameController.getHumanPlayer(), game.currentPlayer);
        assertEquals(".03", text(activity, R.id.blackScores));
    }

    @Test
    public void undoAfterTheEndGivesThePlayerTheTurnBack() {
        ReversiAppActivity activity = saved(ENDGAME);
        tap(activity, 0, 3);
        tap(activity, 7, 0);
        activity.findViewById(R.id.btnUndo).performClick();
        App.idle();
        GameController game = activity.gameController.game;
        // A single undo after the end takes back every move made since the saved position, white's
        // pass included, and the next move becomes the first in the history again.
        assertEquals(ENDGAME.substring(2), board(activity));
        assertSame(activity.gameController.getHumanPlayer(), game.currentPlayer);
        tap(activity, 0, 3);
        assertEquals("Ba5", game.history.moves.get(0).toString());
    }

    @Test
    public void theGameInProgressIsSavedAtStopAndComesBackAtStart() throws Exception {
        ActivityController<ReversiAppActivity> controller = App.launch();
        ReversiAppActivity activity = newGame(controller.get());
        tap(activity, 3, 2);
        App.awaitHumanTurn(activity);
        String board = board(activity);
        // Tearing the activity down writes the game in progress to preferences; the next start
        // reads it back.
        controller.pause().stop().destroy();

        ReversiAppActivity restarted = App.start();
        GameController game = restarted.gameController.game;
        assertEquals(GameStatus.Started, game.status);
        assertEquals(board, board(restarted));
        assertEquals(2, game.history.moves.size());
        assertEquals(Color2.BLACK, restarted.gameController.getHumanPlayer().color);
        assertSame(restarted.gameController.getHumanPlayer(), game.currentPlayer);
        // The restored computer player plays at the difficulty stored in settings.
        assertEquals(restarted.gameHost.getDifficulty(), restarted.gameController.ai.level);
    }

    @Test
    public void swapSidesRestartsTheGameWithTheColoursExchanged() throws Exception {
        ReversiAppActivity activity = newGame(App.start());
        tap(activity, 3, 2);
        App.awaitHumanTurn(activity);
        String board = board(activity);
        // Swapping sides keeps the position but makes the human white. Black is to move, so the
        // computer plays at once.
        App.menu(activity, R.string.term_button_swap_sides);
        GameController game = activity.gameController.game;
        assertEquals(board, board(activity));
        assertEquals(Color2.WHITE, activity.gameController.getHumanPlayer().color);
        // Black, now the computer, is to move.
        App.awaitHumanTurn(activity);
        assertEquals(3, game.history.moves.size());
        assertEquals(Color2.BLACK, game.history.moves.get(2).color);
    }

    @Test
    public void swapSidesAfterTheEndLeavesTheGameEnded() {
        ReversiAppActivity activity = saved(ENDGAME);
        tap(activity, 0, 3);
        tap(activity, 7, 0);
        App.menu(activity, R.string.term_button_swap_sides);
        assertEquals(Color2.WHITE, activity.gameController.getHumanPlayer().color);
        // Swapping sides after the end changes the human's colour only; the ended game is not
        // restarted.
        assertFalse(activity.gameController.isGameRunning());
    }
}
