/*
 * Checks the Othello rules held by BoardEngine and reversi.Board through notation strings. It
 * covers the four opening moves, flips along every bounded line, a pass by a side without a move,
 * the end of a game and its disc difference, and the read-back of GameBoard and Variation strings.
 * Each test builds a position with board() or initialBoard(), changes it through
 * engine.game.board, and reads the result through legalMoves(), lastNotation() or a parser.
 */
package game.othello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import board.BoardEngine;
import core.Color2;
import core.Position;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import reversi.Board;

public class BoardRulesTest {
    private static List<String> moves(BoardEngine engine) {
        List<String> list = new ArrayList<>();
        // Keeps the engine's order, and each entry reads as the colour letter then the square, for
        // example "Bd6".
        for (Move m : engine.legalMoves()) {
            list.add(m.toString());
        }
        return list;
    }

    /** Builds "b," + rows, rows given top to bottom with '.' for empty. */
    private static String board(boolean white, String... rows) {
        return (white ? "w," : "b,") + String.join("", rows).replace('.', '_');
    }

    @Test
    public void startHasFourMovesForBlack() {
        BoardEngine engine = new BoardEngine(BoardEngine.initialBoard());
        // List.of equality is ordered, so the engine must list d6, c5, f4 and e3 in exactly this
        // sequence.
        assertEquals(List.of("Bd6", "Bc5", "Bf4", "Be3"), moves(engine));
    }

    @Test
    public void moveFlipsEveryBoundedLineAndNoOther() {
        String before = board(false,
                "b..b..b.",
                ".w.w.w..",
                "..www...",
                "bww.wwb.",
                "..www...",
                ".w.w.w..",
                "b..w..b.",
                "........");
        BoardEngine engine = new BoardEngine(before);
        engine.game.board.play(27); // d4
        // Seven lines end in a black disc; the line down (d4..d2) ends in an empty square.
        String after = board(true,
                "b..b..b.",
                ".b.b.b..",
                "..bbb...",
                "bbbbbbb.",
                "..bwb...",
                ".b.w.b..",
                "b..w..b.",
                "........");
        // The whole notation is compared, so one flip too many or too few anywhere fails. The
        // leading "w," shows that play also passed the turn to white.
        assertEquals(after, engine.lastNotation());
        GameBoard cells = new GameBoard(engine.lastNotation());
        // getSquare takes column then row: (3, 3) is the played square, now black.
        assertEquals(Color2.BLACK, cells.getSquare(3, 3).piece.color);
        // (3, 4) is column d of the fifth row string; it stays white because the line below the
        // played square has no black disc at its end.
        assertEquals(Color2.WHITE, cells.getSquare(3, 4).piece.color);
    }

    @Test
    public void sideWithoutMovePassesAndOtherPlaysOn() {
        // Black to move can bound nothing; after its pass white takes d8.
        BoardEngine engine = new BoardEngine(board(false,
                "wwb.....", "........", "........", "........",
                "........", "........", "........", "........"));
        assertTrue(engine.legalMoves().isEmpty());
        // A side without a move must call pass itself; legalMoves then lists the other side's
        // moves.
        engine.game.board.pass();
        assertEquals(List.of("Wd8"), moves(engine));
    }

    @Test
    public void fullOrBlockedBoardEndsAndDiscDifferenceDecides() throws Exception {
        StringBuilder full = new StringBuilder("b,");
        for (int i = 0; i < 64; i++) {
            // 40 white and then 24 black discs fill all 64 squares, so neither side can move, even
            // after a pass.
            full.append(i < 40 ? 'w' : 'b');
        }
        BoardEngine engine = new BoardEngine(full.toString());
        assertTrue(engine.legalMoves().isEmpty());
        engine.game.board.pass();
        assertTrue(engine.legalMoves().isEmpty());
        // Both asserts give white minus black discs: 40 - 24 = 16 here with white to move, and 2 -
        // 3 = -1 below with black to move.
        assertEquals(40 - 24, engine.game.board.discDifference());

        Board blocked = Board.parse(board(false,
                "bbb.....", "........", "........", "........",
                "........", "........", "........", "......ww"));
        assertEquals(3 - 2, -blocked.discDifference());
    }

    @Test
    public void boardAndHistoryStringsReadBack() {
        String start = BoardEngine.initialBoard();
        GameBoard cells = new GameBoard(start);
        // serialize(false) must return exactly the string that was read in.
        assertEquals(start, cells.serialize(false));
        assertEquals(Color2.WHITE, cells.getSquare(3, 3).piece.color);

        BoardEngine engine = new BoardEngine(start);
        Variation history = new Variation(start);
        Move first = engine.legalMoves().get(0);
        // play takes the square index y * 8 + x. The first legal move, d6 at (3, 2), is index 2 *
        // 8 + 3 = 19.
        engine.game.board.play(first.position.y * 8 + first.position.x);
        // Each add pairs a move with the notation after it, so after the start and two moves
        // labels.get(2) is the position after the pass.
        history.add(first, engine.lastNotation());
        Move pass = new Move();
        // A pass is a Move with only its colour set; after the round trip it comes back marked
        // compact.
        pass.color = Color2.WHITE;
        engine.game.board.pass();
        history.add(pass, engine.lastNotation());

        String text = history.toString();
        Variation back = Variation.parse(text);
        // Printing the parsed history again must give the same text, so toString loses nothing
        // that parse needs.
        assertEquals(text, back.toString());
        assertEquals(2, back.moves.size());
        assertTrue(back.moves.get(0).position.matches(new Position(3, 2)));
        assertTrue(back.moves.get(1).compact);
        assertEquals(engine.lastNotation(), back.labels.get(2));
    }
}
