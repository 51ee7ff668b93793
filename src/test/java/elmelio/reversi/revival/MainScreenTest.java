/*
 * Checks the main screen before any game exists, the New game flow as white against the computer,
 * and a few layout paths of the board view. The layout tests assign the view's board fields
 * (background bitmap, coordinate style, label paint) directly and then call the drawing or sizing
 * method, so each checks one branch without rendering.
 */
package elmelio.reversi.revival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;
import core.Color2;
import core.GameStatus;
import game.othello.GameController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import reversi.ui.BoardBitmap;
import reversi.ui.CoordinateStyle;
import reversi.ui.GameBoardView;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void aFirstStartShowsTheEmptyBoardTheClockPanelAndTheOfflineButtons() throws Exception {
        ReversiAppActivity activity = App.start();
        // No saved game: nothing is started until New game.
        assertNull(activity.gameController.game);
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                assertNull(activity.boardView.getFigure(x, y));
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.timeView)).getText().toString());
        int[] shown = {R.id.btnNewGame, R.id.btnUndo, R.id.btnSettings, R.id.btnMenu, R.id.btnHint};
        // A button is expected VISIBLE exactly when its id is in shown and GONE otherwise; the
        // resource entry name serves as the failure message.
        for (int id : ReversiAppActivity.boardButtonIds) {
            boolean visible = false;
            for (int s : shown)
                visible |= s == id;
            assertEquals(activity.getResources().getResourceEntryName(id),
                    visible ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void newGameOpensTheChooserAndTheColourChosenPlaysTheComputer() throws Exception {
        ReversiAppActivity activity = App.start();
        activity.findViewById(R.id.btnNewGame).performClick();
        App.idle();
        App.click(App.dialog(), R.id.btnPlayWhite);
        GameController game = activity.gameController.game;
        assertEquals(GameStatus.Started, game.status);
        assertEquals(Color2.WHITE, activity.gameController.getHumanPlayer().color);
        assertEquals(activity.gameHost.getDifficulty(), activity.gameController.ai.level);
        // Black, the computer, opens from the start position.
        assertEquals("b,___________________________wb______bw___________________________",
                game.history.labels.get(0));
        App.awaitHumanTurn(activity);
        assertEquals(1, game.history.moves.size());
        assertEquals(Color2.BLACK, game.history.moves.get(0).color);
        assertSame(activity.gameController.getHumanPlayer(), game.currentPlayer);
    }

    @Test
    public void aBlankBoardBackgroundTakesTheViewsSizeAndNumericLabels() {
        ReversiBoardView view = App.start().boardView;
        view.board.bitmap = new BoardBitmap(view, 0);
        view.board.notation = CoordinateStyle.Type.NUMERIC;
        // The text size starts at 1, so the check below proves drawCoordinates resizes it to half
        // the cell margin.
        view.board.labelPaint.setTextSize(1);
        view.drawCoordinates();
        assertEquals(view.width, view.board.bitmap.bitmap.getWidth());
        assertEquals(view.getCellsMarginSize() / 2, (int) view.board.labelPaint.getTextSize());
    }

    @Test
    public void aBoardWithoutBackgroundLaysOutWithLettersAndDigits() {
        ReversiBoardView view = App.start().boardView;
        view.board.bitmap = null;
        view.board.notation = CoordinateStyle.Type.ALPHA_NUMERIC;
        // With no background bitmap, a size change still updates width to the new 300.
        view.onSizeChanged(300, 300, view.width, view.width);
        assertEquals(300, view.width);
    }

    @Test
    public void aBoardViewMadeInCodeClearsItsHighlights() {
        GameBoardView view = new GameBoardView(App.start());
        view.clearHighlights();
        assertEquals(0, view.highlights.size());
    }
}
