/*
 * Checks MoveSearch.findBestMove on positions built from board notation. The hint must be a legal
 * square for the side to move and match the computer engine's own choice at the same depth, and it
 * is null when that side has no move. The weights are loaded once for the class, since the
 * evaluator reads them.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.evaluator.WeightsFile;
import game.othello.GameBoard;
import game.othello.GameController;
import game.othello.Move;
import game.othello.Player;
import org.junit.BeforeClass;
import org.junit.Test;

public class MoveSearchTest {
    @BeforeClass
    public static void loadWeights() throws Exception {
        WeightsFile.load();
    }

    /** A two-player game as GameScreen starts it, with the first player to move. */
    private static GameController game(String notation) {
        GameController game = new GameController(new GameBoard(notation), new Player(), new Player());
        // The notation's first character picks the side to move: "w" gives white, anything else
        // black.
        game.start(notation.startsWith("w") ? Color2.WHITE : Color2.BLACK, true);
        return game;
    }

    @Test
    public void hintIsALegalSquareAndTheComputersChoice() {
        GameController game = game("w,_________b___b____bbbb_____bbw___wbwbbw__b__bbb_________________");
        Move hint = MoveSearch.findBestMove(game, game.color);
        assertTrue(hint.toString(), game.isLegalMove(hint.position));
        assertEquals(Color2.WHITE, hint.color);
        // The computer player's engine on the same game, at the same fixed depth.
        Move searched = game.engine.toMove(game.engine.game.bestMove());
        assertEquals(searched.toString(), hint.toString());
    }

    @Test
    public void noHintWhenTheSideToMoveHasNoMove() {
        // Black to move has no move; white could play d8.
        GameController game = game("b,wwb" + "_".repeat(61));
        assertNull(MoveSearch.findBestMove(game, game.color));
    }
}
