/*
 * Move source for the leaf search that yields only legal corner-block moves. reset arms it; the
 * first next call generates the list, and each later call pops one move until none are left.
 */
package reversi;

import movegen.MoveGenerator;
import movegen.MoveList;

/**
 * Yields the legal moves within the 2x2 block of each corner, the moves that the leaf search
 * still probes. Stage 1 generates them on the next call.
 */
public final class ProbeMoveGen implements MoveGenerator {
    /**
     * Squares 0, 1, 8, 9 and their mirror images in the other three corners.
     */
    public static final long CORNER_BLOCKS = 0xc3c300000000c3c3L;

    public MoveList moves;
    public Board board;
    public int stage;
    public int index;

    @Override
    public int next() {
        if (stage == 1) {
            moves.count = 0;
            board.addMoves(moves, CORNER_BLOCKS);
            // Moves are handed out from the end of the list backwards. Once index reaches 0, next
            // keeps returning -1 until reset, and a new instance with stage 0 returns -1 before
            // any reset.
            index = moves.count;
            stage = 2;
        }
        while (index > 0) {
            int move = moves.moves[--index];
            // Each candidate is checked with isLegal before it is returned.
            if (board.isLegal(move)) {
                return move;
            }
        }
        return -1;
    }

    @Override
    public void reset() {
        stage = 1;
    }

    /**
     * Keeps no ordering state.
     */
    @Override
    public void update(int move, int score) {
    }
}
