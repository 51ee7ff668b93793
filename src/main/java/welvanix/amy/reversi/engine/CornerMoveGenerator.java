/*
 * Yields legal moves from the corner blocks one at a time. The candidate list is built on the
 * first nextMove after reset, and -1 is returned once it runs out.
 */
package welvanix.amy.reversi.engine;

import welvanix.amy.bitboard.BitBoard;
import welvanix.amy.common.engine.Generator;
import welvanix.amy.common.engine.IntVector;

public class CornerMoveGenerator implements Generator {
    private static final int GENERATE = 1;
    private static final int REST = 2;
    
    /** The 2x2 block of squares in each of the four corners. */
    private static final long CORNERS
        = BitBoard.SET_MASK[0]
        | BitBoard.SET_MASK[8]
        | BitBoard.SET_MASK[1]
        | BitBoard.SET_MASK[9]
        | BitBoard.SET_MASK[56]
        | BitBoard.SET_MASK[48]
        | BitBoard.SET_MASK[57]
        | BitBoard.SET_MASK[49]
        | BitBoard.SET_MASK[7]
        | BitBoard.SET_MASK[15]
        | BitBoard.SET_MASK[6]
        | BitBoard.SET_MASK[14]
        | BitBoard.SET_MASK[63]
        | BitBoard.SET_MASK[55]
        | BitBoard.SET_MASK[62]
        | BitBoard.SET_MASK[54];
    
    private ReversiBoard board;
    private IntVector moves;
    private int phase;
    /**
     * Count of candidates not yet tried; it runs down toward 0.
     */
    private int idx;
    
    public CornerMoveGenerator(ReversiBoard board) {
        moves = new IntVector();
        this.board = board;
        
        reset();
    }
    
    public int nextMove() {
        switch (phase) {
        case GENERATE:
            // There is no break after this case: once the list is filled, control falls into REST
            // and returns the first move at once.
            moves.setSize(0);
            board.generatePseudoLegalMoves(moves, CORNERS);
            idx = moves.size();
            phase = REST;
            
        case REST:
            // Candidates are tried from the end of the list back to the start, and any that fail
            // isLegalMove are dropped for good. Once idx reaches 0, every later call returns -1
            // until reset.
            while (idx > 0) {
                idx--;
                int m = moves.get(idx);
                if (board.isLegalMove(m)) {
                    return m;
                }
            }
        }        
        
        return -1;
    }

    /**
     * Call this whenever the position changes, since the list is rebuilt only in the GENERATE
     * phase.
     */
    public void reset() {
        phase = GENERATE;
    }

    public void failHigh(int m, int score) {
    }
}
