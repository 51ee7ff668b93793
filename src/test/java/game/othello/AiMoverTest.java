/*
 * Runs the computer player's AiMover directly, not on a thread, on set positions and checks its
 * move at several levels. It must play a legal white move in a midgame, take the wiping corner in
 * an endgame, give a book reply at the start, and play nothing without a legal move. computerMove
 * builds a GameController from a notation, starts it with the colour that is not to move, and
 * calls run(). One test drives TacticalMoveGen alone to check the order in which moves are tried.
 */
package game.othello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.evaluator.WeightsFile;
import board.BoardEngine;
import core.Color2;
import java.util.ArrayList;
import org.junit.BeforeClass;
import org.junit.Test;
import reversi.Board;
import reversi.TacticalMoveGen;
import reversi.TranspositionTable;

public class AiMoverTest {
    /** White to move, nine legal moves, out of the book. */
    private static final String MIDGAME = board(true,
            "........",
            ".b...b..",
            "..bbbb..",
            "...bbw..",
            ".wbwbbw.",
            ".b..bbb.",
            "........",
            "........");

    @BeforeClass
    public static void loadWeights() throws Exception {
        // Runs once for the whole class, before any test, so every AiMover level here plays with
        // the weights already loaded.
        WeightsFile.load();
    }

    /** Side letter, comma and rows top to bottom, '.' for empty. */
    private static String board(boolean white, String... rows) {
        // Eight rows of eight give 64 squares after the prefix. For example, board(false, ...)
        // yields "b," followed by 64 characters with '_' for each empty square.
        return (white ? "w," : "b,") + String.join("", rows).replace('.', '_');
    }

    /**
     * Starts a game as GameScreen does, the computer (player two) to move, and runs its AiMover
     * here instead of on a thread.
     */
    private static GameController computerMove(int level, String notation) {
        // The side letter decides the computer's colour: a notation starting "w," makes the
        // computer WHITE.
        Color2 computer = notation.startsWith("w") ? Color2.WHITE : Color2.BLACK;
        GameController game = new GameController(new GameBoard(notation), new Player(), new Player());
        // start receives the opposite colour, so the side to move in the notation is the
        // computer's.
        game.start(computer == Color2.WHITE ? Color2.BLACK : Color2.WHITE, false);
        AiMover ai = new AiMover(level);
        // The game is assigned before run(), so the chosen move lands in this controller's
        // history, which the tests then read.
        ai.game = game;
        ai.run();
        return game;
    }

    @Test
    public void randomAndMixedLevelsPlayALegalMoveOfTheSideToMove() {
        // A separate BoardEngine on the same notation gives the legal list, independent of
        // anything AiMover does.
        ArrayList<Move> legal = new BoardEngine(MIDGAME).legalMoves();
        for (int level : new int[] {1, 2, 8}) {
            GameController game = computerMove(level, MIDGAME);
            // Exactly one move must be recorded: the computer plays once and no reply follows.
            assertEquals("level " + level, 1, game.history.moves.size());
            Move played = game.history.moves.get(0);
            assertEquals(Color2.WHITE, played.color);
            boolean listed = false;
            for (Move m : legal) {
                // Positions are compared with matches, and |= keeps the flag true once any legal
                // move matches.
                listed |= m.position.matches(played.position);
            }
            assertTrue("level " + level + " played " + played, listed);
        }
    }

    @Test
    public void searchLevelsTakeTheCornerThatWipesOutTheOpponent() {
        // g3 takes f3 but lets white reply at a2; h1 takes g2 and f3, and white has no disc left.
        String endgame = board(false,
                "bbbbbbbb",
                "bbbbbbbb",
                "bbbbbbbb",
                "bbbbbbbb",
                "bbbbbbbb",
                "bbbbbw.b",
                ".bbbbbwb",
                "bbbbbb..");
        // Fixed depth, timed search, and timed search with the endgame searcher (60 discs).
        for (int level : new int[] {3, 5, 9}) {
            GameController game = computerMove(level, endgame);
            // Every level, whether depth-limited or timed, must choose the same corner. The text
            // is the colour letter followed by the square.
            assertEquals("level " + level, "Bh1", game.history.moves.get(0).toString());
            // board.white counts white discs; zero shows that the h1 move wiped white out.
            assertEquals(0, game.engine.game.board.white);
        }
    }

    @Test
    public void aKillerMoveIsTriedBeforeTheCornerAtTheNextNode() throws Exception {
        // Black may play g3 (square 46) or the corner h1 (63); g3 caused a cutoff before.
        Board board = Board.parse(board(false, "bbbbbbbb", "bbbbbbbb", "bbbbbbbb", "bbbbbbbb",
                "bbbbbbbb", "bbbbbw.b", ".bbbbbwb", "bbbbbb.."));
        TacticalMoveGen generator = new TacticalMoveGen(board, new TranspositionTable(4));
        // update(46, 1) records square 46 as the move that caused a cutoff. reset() then starts a
        // new pass at a node, where the recorded move comes before the corner.
        generator.update(46, 1);
        generator.reset();
        assertEquals(46, generator.next());
        assertEquals(63, generator.next());
    }

    @Test
    public void fromLevelSevenTheBookAnswersTheStart() {
        // The search alone plays d6 here: the four openings score alike and d6 comes first.
        GameController game = computerMove(7, BoardEngine.initialBoard());
        // Reaching the search would give d6, so f4 shows that the book answered at level 7.
        assertEquals("Bf4", game.history.moves.get(0).toString());
    }

    @Test
    public void withoutALegalMoveNothingIsPlayed() {
        // Black to move has no move; white could play d8.
        String stuck = board(false, "wwb.....", "........", "........", "........",
                "........", "........", "........", "........");
        for (int level : new int[] {1, 5}) {
            // Levels 1 and 5 must both leave the game untouched when the side to move is stuck.
            GameController game = computerMove(level, stuck);
            assertEquals(0, game.history.moves.size());
            // The notation is unchanged, side letter included, so AiMover neither moved nor passed
            // for black.
            assertEquals(stuck, game.engine.lastNotation());
        }
    }
}
