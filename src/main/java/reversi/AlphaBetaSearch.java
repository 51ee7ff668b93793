/*
 * Runs a fail-soft negamax alpha-beta search on the shared Board, using the evaluator's score as a
 * lower bound at every node and recording moves that raise alpha in the shared PrincipalVariation.
 * One generator per ply is built up front, so each recursion level reuses the generator stored at
 * its own depth.
 */
package reversi;

import app.evaluator.Evaluator;
import movegen.MoveGenerator;
import movegen.MoveList;

public final class AlphaBetaSearch
{
    public int nodeCount;
    public final Board board;
    public final Evaluator evaluator;
    public final MoveGenerator[] moveGenerators;
    public final PrincipalVariation history;
	
    public AlphaBetaSearch(Board board, Evaluator evaluator, PrincipalVariation principalVariation)
    {
    	nodeCount = 0;
    	this.board = board;
    	this.evaluator = evaluator;
        this.moveGenerators = new MoveGenerator[64];
        this.history = principalVariation;
        
        // Each ply from 0 to 63 gets its own generator on the same board, so the depth passed to
        // alphaBeta must stay below 64.
        for(int i = 63; i >= 0; --i){
            ProbeMoveGen generator = new ProbeMoveGen();
            generator.moves = new MoveList();
            generator.board = this.board;
            generator.stage = 1;
            moveGenerators[i] = generator;
        }
    }

    public final int alphaBeta(int alpha, int beta, int depth) {
        ++nodeCount;

        // Terminal Position: every square is taken
        long allDiscs = board.black | board.white;
        // -1L has all 64 bits set, so the board is full; the disc difference is negated when black
        // is to move and scaled by 100.
        if (allDiscs == -1L) {
        	int discDiff = board.discDifference();
            return (!board.whiteToMove ? -discDiff : discDiff) * 100;
	    }

        // Get Heuristic Evaluation Value
        int bestScore = evaluator.evaluate();

        // Should We Cut The Search?
        if(bestScore >= beta) return bestScore;

        // The static score already beats alpha, so this ply's history cell is cleared before any
        // move can improve on it.
        if(bestScore > alpha) history.clearCell(depth);

        // Run The Search
        MoveGenerator generator = moveGenerators[depth];
        
        generator.reset();
        int x;

        // Try Each Move
        while ((x = generator.next()) != -1) {
        	
            board.play(x);
            // The child's window upper bound is -max(alpha, bestScore), so it tightens as
            // bestScore rises, including a rise from the static evaluation.
            int score = -alphaBeta(-beta, -Math.max(alpha, bestScore), depth + 1);
            board.undo();

            if(score > bestScore) {

                if(score >= beta) return score;

                bestScore = score;
                
                if (score > alpha) history.shiftRow(depth, x);
            }
        }

        return bestScore;
    }
}
