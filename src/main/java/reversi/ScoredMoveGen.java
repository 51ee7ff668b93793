/*
 * Yields the legal moves of the shared Board one at a time for one ply. A legal move from the
 * transposition table comes first, and the other moves follow in order of the evaluator's score
 * for the position after each one, best first. reset() must run before a node's first next(), and
 * next() returns -1 when no moves are left.
 */
package reversi;

import app.evaluator.Evaluator;
import movegen.MoveGenerator;
import movegen.MoveList;

public final class ScoredMoveGen
    implements MoveGenerator
{
    public final MoveList moves;
    /**
     * Scores are indexed by square, not by list position, so each score stays attached to its move
     * while the list is reordered.
     */
    public final int[] scores;
    public int excludedMove;
    public int moveCount;
    public final Board board;
    public int stage;
    public final TranspositionTable pool;
    public final Evaluator evaluator;

    /**
     * Search feedback is ignored; order depends only on the table move and the evaluator.
     */
    @Override
    public final void update(int move, int historyScore)
    {
    }

    public ScoredMoveGen(Board board, TranspositionTable pool, Evaluator evaluator)
    {
        moves = new MoveList();
        scores = new int[64];

        this.board = board;
        this.pool = pool;
        this.evaluator = evaluator;
    }

    @Override
    public final int next()
    {
        int stage_copy = stage;
        
        Board board = this.board;
        
        int[] scores = this.scores;
        
        MoveList moves = this.moves;
        
        TableEntry entry;
        
        int counter;
        
        int maxIdx;
        
        int maxScore;

        switch(stage_copy)
        {
	        // With no entry, or an entry whose move is out of range or illegal, control falls
	        // through to generate every move.
	        case 0: // Stage 0: Do we have a hash move?
	        	entry = pool.probe(board);
	
	            if(entry != null) {
	                counter = entry.move;
	
	                if(counter >= 0 && counter < 64 && board.isLegal(counter))
	                {
	                    stage = 3;
	                    excludedMove = entry.move;
	                    return excludedMove;
	                }
	            }
	            
	        case 3: // Stage 3: Generate the moves and score each with the evaluator
	        	moves.count = 0;
	            board.addMoves(moves, -1L);
	            moveCount = moves.count;
	            
	            for(counter = 0; counter < moveCount; ++counter) {                                                                                                                                              
	                int move = moves.moves[counter];
	                
	                if(move != excludedMove && board.isLegal(move)) {
	                    board.play(move);
	                    // The evaluation after the move is from the opponent's side, so it is
	                    // negated: an opponent score of -30 is stored as 30.
	                    scores[move] = -evaluator.evaluate();
	                    board.undo();
	                }
	            }
	            
	            stage = 4;
	            
	        case 4: // Stage 4: Pick the remaining move with the biggest score
	        	// Each pass finds the highest score among indexes 0 to moveCount, swaps that move
	        	// to index moveCount and shrinks the range, so the list is used up from the back.
	        	// The table move and illegal moves are skipped, and the loop goes on to the next
	        	// move.
	        	while(moveCount > 0)
	        	{
	        		// Find the move with biggest score first
	            	moveCount--;
	            	maxIdx = 0;
	            	maxScore = scores[moves.moves[0]];
	            	for(counter = 1; counter <= moveCount; ++counter) {
	            		int score = scores[moves.moves[counter]];
	            		if(score > maxScore) {
	            			maxScore = score;
	            			maxIdx = counter;
	            		}
	            	}
	            	
	            	// Move the best move found to the end of the list
	            	if (maxIdx != moveCount) {
	            		int temp = moves.moves[moveCount];
	            		moves.moves[moveCount] = moves.moves[maxIdx];
	            		moves.moves[maxIdx] = temp;
	            	}
	            	int nextMove = moves.moves[moveCount];
	            	
	            	if(nextMove != excludedMove && board.isLegal(nextMove))
	                {
	                    return nextMove;
	                }
        	}
        	
            return -1;
        }

        // Any stage other than 0, 3 or 4 yields no move.
        return -1;
    }

    @Override
    public final void reset()
    {
        // excludedMove is set to -1 so that no generated move is skipped until a table move is
        // returned.
        excludedMove = -1;
        stage = 0;
    }
}
