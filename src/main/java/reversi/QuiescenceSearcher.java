/*
 * Counts nodes and stops at finished games or at depth 0. Otherwise it hands the node to the move
 * loop shared with RootSearcher, acting itself as the searcher of the children.
 */
package reversi;

import app.evaluator.Evaluator;
import chess.Searcher;
import movegen.MoveGenerator;
import search.SearchAbortException;
import search.SearchClock;

/**
 * The endgame search, which IterativeSearch runs instead of the root searcher from 44 discs on:
 * full width without pruning, every node's moves ordered by the evaluator, leaves scored by the
 * evaluator alone and finished games exactly. Takes (alpha, beta, depth) like the root searcher,
 * whose root ply it shares.
 */
public final class QuiescenceSearcher implements Searcher {
    public int nodes;
    public Board board;
    public TranspositionTable table;
    public PrincipalVariation history;
    public SearchClock clock;
    public Evaluator evaluator;
    public RootSearcher rootSearcher;
    public MoveGenerator[] generators;

    @Override
    public int search(int alpha, int beta, int depth) throws SearchAbortException {
        nodes++;
        // A finished game is checked before depth, so it gets the exact result rather than a
        // static score.
        if (RootSearcher.isOver(board)) {
            return RootSearcher.finalScore(board);
        }
        if (depth <= 0) {
            return evaluator.evaluate();
        }
        // The ply depends on rootSearcher.rootDepth, which the root searcher's reset sets; reset
        // here clears only the node count. generators needs an entry for every reachable ply.
        int ply = board.depth - rootSearcher.rootDepth;
        return RootSearcher.expand(this, board, table, history, clock, generators[ply], alpha, beta, depth, ply);
    }

    @Override
    public int getNodeCount() {
        return nodes;
    }

    @Override
    public void reset() {
        nodes = 0;
    }
}
