package reversi;

import bitboard.BitBoard;

/**
 * The engine's game: one bitboard that the controller plays on.
 */
public final class ReversiGame {
    public final Board board;

    public ReversiGame(Board board) {
        this.board = board;
    }

    /**
     * Puts the position of a board string on the same board object, with an empty undo stack.
     */
    public void playNotation(String notation) throws Exception {
        Board parsed = Board.parse(notation);
        board.white = parsed.white;
        board.black = parsed.black;
        board.whiteToMove = parsed.whiteToMove;
        board.depth = 0;
        board.lastMove = 255;
        long key = board.whiteToMove ? 0L : 0x55aa55aa55aa55aaL;
        for (int sq = 0; sq < 64; sq++) {
            if ((board.white & BitBoard.squareMasks[sq]) != 0) key ^= ZobristKeys.randomKeys[0][sq];
            if ((board.black & BitBoard.squareMasks[sq]) != 0) key ^= ZobristKeys.randomKeys[1][sq];
        }
        board.key = key;
    }
}
