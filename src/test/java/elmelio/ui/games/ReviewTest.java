/*
 * Drives the saved-game review screen from a game stored in preferences under SavedGames2. The
 * game's History string is the position labels joined by '&', then '|', then the moves joined by
 * '&'. Each label is "<side>,<cells>", and a move made of a colour letter alone is a pass. The
 * tests step through the positions and check the board and both scores, then start play from the
 * shown position and check that the main screen continues from it.
 */
package elmelio.ui.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import core.Color2;
import elmelio.reversi.revival.App;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import util.GameManager;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    /**
     * START, D3 and C3 are cell strings without a side prefix. The white/black counts are 2/2, 1/4
     * and 3/3.
     */
    static final String START = "___________________________wb______bw___________________________";
    static final String D3 = "___________________b_______bb______bw___________________________";
    static final String C3 = "__________________wb_______wb______bw___________________________";

    @Test
    public void reviewStepsThroughTheGameAndPlaysOnFromTheShownMove() throws Exception {
        SavedBoardGame game = new SavedBoardGame();
        game.Title = "Opening";
        game.BoardData = "w," + C3;
        game.MyColorIsWhite = false;
        // black d6, white c6, black passes
        game.History = "b," + START + "&w," + D3 + "&b," + C3 + "&w," + C3 + "|Bd6&Wc6&B";
        ArrayList<SavedBoardGame> games = new ArrayList<>();
        games.add(game);
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0).edit()
                .putString("SavedGames2", ObjectSerializer.serialize(games)).commit();
        ActivityController<ReversiAppActivity> main = App.launch();
        ReversiAppActivity a = main.get();
        App.menu(a, R.string.term_menu_load_game);
        // The load dialog is walked by child index, so a change to its layout breaks these clicks
        // before any assertion is reached.
        LinearLayout row = (LinearLayout) ((ViewGroup) App.dialog().findViewById(R.id.LoadGamePanel)).getChildAt(1);
        row.getChildAt(0).performClick();
        ((ViewGroup) ((ViewGroup) row.getChildAt(1)).getChildAt(1)).getChildAt(1).performClick();
        BoardGameReviewActivity review = Robolectric.buildActivity(BoardGameReviewActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();

        assertBoard(review, C3, "03", "03");
        assertTrue(((TextView) review.findViewById(R.id.txtHistory)).getText().toString().contains("1.Bd6 Wc6 2.B"));
        // Stepping back over the pass reports black's pass and leaves the board on C3.
        click(review, R.string.saved_previous);
        assertEquals(a.getString(R.string.term_toast_bpieces_passed), ShadowToast.getTextOfLatestToast());
        assertBoard(review, C3, "03", "03");
        click(review, R.string.saved_previous);
        assertBoard(review, D3, "01", "04");
        click(review, R.string.saved_to_start);
        assertBoard(review, START, "02", "02");
        click(review, R.string.saved_next);
        assertBoard(review, D3, "01", "04");

        click(review, R.string.saved_start);
        assertTrue(review.isFinishing());
        main.pause().resume();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(D3, a.gameController.board.serialize(false).substring(2));
        assertEquals(Color2.WHITE, a.gameController.game.currentPlayer.color);
        // Play goes on from the shown position, D3 with white to move, and keeps only the one move
        // that led to it.
        assertEquals(1, a.gameController.game.history.moves.size());
    }

    @Test
    public void switchingToTheNextGameShowsItsBoardAndScores() throws Exception {
        ArrayList<SavedBoardGame> games = new ArrayList<>();
        for (String cells : new String[] { START, C3 }) {
            SavedBoardGame game = new SavedBoardGame();
            game.BoardData = "b," + cells;
            // Each game's history holds a single position with no moves.
            game.History = "b," + cells;
            games.add(game);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0).edit()
                .putString("SavedGames2", ObjectSerializer.serialize(games)).commit();
        App.launch();
        // The review screen is built without an intent, so it shows GameManager's current game,
        // here the first one.
        GameManager.instance.currentGame = GameManager.instance.getGames().get(0);
        BoardGameReviewActivity review = Robolectric.buildActivity(BoardGameReviewActivity.class).setup().get();
        assertBoard(review, START, "02", "02");

        review.findViewById(R.id.btnGameRight).performClick();
        App.idle();
        assertBoard(review, C3, "03", "03");
        // C3 has a white disc at index 2*8+2 = 18, so the view must draw a figure there after
        // switching games.
        assertTrue(review.boardView.getFigure(2, 2) != null);
    }

    private static void assertBoard(BoardGameReviewActivity review, String cells, String white, String black) {
        assertEquals(cells, review.controller.board.serialize(false).substring(2));
        // The white and black score texts are joined so one assertion checks both.
        assertEquals(white + black, review.controller.firstScoreView.getText().toString() + review.controller.secondScoreView.getText());
    }

    /**
     * Finds the review button by its label text, since the buttons are not addressed by id.
     */
    private static void click(BoardGameReviewActivity review, int text) {
        ViewGroup buttons = review.findViewById(R.id.reviewButtons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            if (button instanceof Button && ((Button) button).getText().toString().equals(review.getString(text))) {
                button.performClick();
                App.idle();
                return;
            }
        }
        throw new AssertionError("no button");
    }
}
