/*
 * Orders one ply's moves. A legal transposition-table move comes first, then up to two killer
 * moves learned through update, then the rest by a per-square score table, highest first. The
 * killers and scoreTable outlive reset(), so feedback from update at earlier nodes shapes later
 * ordering; reset() only clears the table move and returns to stage 0. next() returns -1 when
 * nothing is left.
 */
package reversi;

import movegen.MoveGenerator;
import movegen.MoveList;

public final class TacticalMoveGen
    implements MoveGenerator
{

    /**
     * bestMove1 and bestMove2 are the two killers with their hit counts; bestMove2 swaps into
     * first place once its count passes count1.
     */
    public int bestMove1 = -1; 
    public int count1 = 0;
	public int bestMove2 = -1;	
    public int count2 = 0;
	public final MoveList moves;
	/**
	 * The base score for each square is 99 at the corners, 0 on the other edge squares, and 1 to 3
	 * rising toward the centre. update adds to these values, so they only grow during a search.
	 */
	public final int scoreTable[] = new int[] {99,  0, 0, 0, 0, 0, 0, 99,
										         0,  1, 1, 1, 1, 1, 1,  0,
										         0,  1, 2, 2, 2, 2, 1,  0,
										         0,  1, 2, 3, 3, 2, 1,  0,
										         0,  1, 2, 3, 3, 2, 1,  0,
										         0,  1, 2, 2, 2, 2, 1,  0,
										         0,  1, 1, 1, 1, 1, 1,  0,
										        99,  0, 0, 0, 0, 0, 0, 99};
    public int excludedMove;
    public final Board board;
    public int stage;
    public int moveCount;
    public final TranspositionTable pool;

    @Override
    public final void update(int move, int historyScore)
    {
        // The first move reported becomes killer 1, and a repeat raises its count. A hit on killer
        // 2 can overtake killer 1: counts of 3 and 3 become 3 and 4, and the two swap. Any other
        // move replaces killer 2 with a count of 1.
        if(bestMove1 == -1)
        {
            bestMove1 = move;
            count1 = 1;
        } else
        if(move == bestMove1)
        {
        	count1++;
        } else
        if(move == bestMove2)
        {
            if(++count2 > count1)
            {
                int temp;
                temp = bestMove2;
                bestMove2 = bestMove1;
                bestMove1 = temp;
                temp = count2;
                count2 = count1;
                count1 = temp;
            }
        } else
        {
            bestMove2 = move;
            count2 = 1;
        }
        // Squaring keeps the bonus non-negative whatever the sign of historyScore; for example, 5
        // or -5 both add 25.
        scoreTable[move] += historyScore * historyScore;
    }

    public TacticalMoveGen(Board board, TranspositionTable pool)
    {
        moves = new MoveList();

        this.board = board;
        this.pool = pool;
    }

    @Override
    public final int next() {
        int stage_copy = stage;
        Board board = this.board;
        MoveList moves = this.moves;
        TableEntry entry;
        int i;
        int maxIdx;
        int maxScore;

        switch(stage_copy)
        {
	        case 0: // Stage 0: Do we have a hash move?
	        	entry = pool.probe(board);
	            if(entry != null)
	            {
	                i = entry.move;
	                if(i >= 0 && i < 64 && board.isLegal(i))
	                {
	                    stage = 1;
	                    excludedMove = entry.move;
	                    return excludedMove;
	                }
	            }
	
	        // A killer is returned only if it is set, is not the table move and is legal on the
	        // current board; otherwise control falls through.
	        case 1: // Stage 1: Do we have killer 1 move?
	            if(bestMove1 != -1 && bestMove1 != excludedMove && board.isLegal(bestMove1))
	            {
	                stage = 2;
	                return bestMove1;
	            }
	
	        case 2: // Stage 2: Do we have killer 2 move?
	        	if(bestMove2 != -1 && bestMove2 != excludedMove && board.isLegal(bestMove2))
	            {
	                stage = 3;
	                return bestMove2;
	            }
	        	
	        case 3: // Stage 3: Generate the other moves
	            moves.count = 0;
	            board.addMoves(moves, -1L);
	            moveCount = moves.count;
	            stage = 4;

	        case 4: // Stage 4: Pick the remaining move with the biggest table score
	        	// This works like a selection sort consumed from the back. The table move and both
	        	// killers are skipped because they were either returned already or were illegal.
	        	while (moveCount > 0) {
	        		// Find the move with biggest score first
	            	moveCount--;
	            	maxIdx=0;
	            	maxScore = scoreTable[moves.moves[0]];
	            	for (i=1; i <= moveCount ; i++) {
	            		int score = scoreTable[moves.moves[i]];
	            		if (score > maxScore) {
	            			maxScore = score;
	            			maxIdx = i;
	            		}
	            	}
	            	
	            	// Move the best move found to the end of the list
	            	if (maxIdx != moveCount) {
	            		int tmp = moves.moves[moveCount];
	            		moves.moves[moveCount] = moves.moves[maxIdx];
	            		moves.moves[maxIdx] = tmp;
	            	}
	            	int nextMove = moves.moves[moveCount];
	            	
	            	if (nextMove != bestMove1 && nextMove != bestMove2 && 
	            		nextMove != excludedMove && board.isLegal(nextMove)) {
	            		return nextMove;
	            	}
	            }
	            
	        // This is reached once the list is used up, or for any stage above 4.
	        default:
	        	return -1;                             
        }
    }
    
    @Override
    public final void reset()
    {
        // The killers and scoreTable stay; only the table move and the stage are cleared.
        excludedMove = -1;
        stage = 0;
    }
}
