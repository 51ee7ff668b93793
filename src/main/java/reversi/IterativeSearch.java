/*
 * Picks a move for the side to move by iterative deepening over the root moves. At each depth the
 * first root move is searched inside an aspiration window of 200 around the previous score, and
 * each other move gets a null-window test; any move that beats the best is re-searched and swapped
 * to the front. The remaining moves are then reordered by the nodes each one used. A RootSearcher
 * and a QuiescenceSearcher are built once and share the board, clock and PrincipalVariation; the
 * quiescence searcher takes over once 44 or more squares are filled. The loop ends at maxDepth, on
 * a second out-of-range score, or when a SearchAbortException is thrown.
 */
package reversi;

import app.evaluator.Evaluator;
import bitboard.BitBoard;
import chess.Searcher;
import chess.Square;
import movegen.MoveGenerator;
import movegen.MoveList;
import search.SearchAbortException;
import search.SearchClock;
import search.StopFlag;

public final class IterativeSearch
{
    public final Board board;
    public QuiescenceSearcher quiescence;
    public final TranspositionTable primaryPool;
    public final TranspositionTable secondaryPool;
    public final PrincipalVariation history;
    public final Searcher searcher;
    public int score;
    public final SearchClock clock;
	
    public IterativeSearch(Board board, Evaluator evaluator, SearchClock clock)
    {
    	this.board = board;
        this.clock = clock;
        // The root searcher and its generators use primaryPool, and the quiescence searcher and
        // its generators use secondaryPool, so the two never share entries.
        this.primaryPool = new TranspositionTable(12);
        this.secondaryPool = new TranspositionTable(10);
        PrincipalVariation history = new PrincipalVariation();
        // One row per ply; this single object is handed to AlphaBetaSearch, RootSearcher and
        // QuiescenceSearcher.
        history.cells = new int[64][64];
        this.history = history;

        RootSearcher rootSearcher = new RootSearcher();
        rootSearcher.nodes = 0;
        rootSearcher.margin = 50;
        rootSearcher.depth = 4;
        rootSearcher.board = board;
        rootSearcher.table = primaryPool;
        rootSearcher.history = this.history;
        rootSearcher.clock = clock;
        rootSearcher.alphaBeta = new AlphaBetaSearch(board, evaluator, this.history);
        rootSearcher.tacticalGenerators = new MoveGenerator[64];
        rootSearcher.scoredGenerators = new MoveGenerator[64];
        // Each ply gets its own tactical and scored generator, so recursion at one depth does not
        // disturb the generator state of another.
        for (int i = 63; i >= 0; i--) {
            rootSearcher.tacticalGenerators[i] = new TacticalMoveGen(board, primaryPool);
            rootSearcher.scoredGenerators[i] = new ScoredMoveGen(board, primaryPool, evaluator);
        }
        this.searcher = rootSearcher;

        QuiescenceSearcher quiescence = new QuiescenceSearcher();
        quiescence.nodes = 0;
        quiescence.board = board;
        quiescence.table = secondaryPool;
        quiescence.history = this.history;
        quiescence.clock = clock;
        quiescence.evaluator = evaluator;
        quiescence.rootSearcher = (RootSearcher) searcher;
        quiescence.generators = new MoveGenerator[64];
        for (int i = 63; i >= 0; i--) {
            quiescence.generators[i] = new ScoredMoveGen(quiescence.board, quiescence.table, quiescence.evaluator);
        }
        this.quiescence = quiescence;
    }
    
    public final int findBestMove() {
    	MoveList moves = new MoveList();
    	board.collectMoves(moves);
    	
    	// With no moves -1 is returned, and a single move is returned without any search.
    	if (moves.count == 0) { return -1; }
    	if (moves.count == 1) { return moves.moves[0]; }
    	
    	// maxDepth is 68 minus the filled squares, capped at 64: 4 filled gives 64 and 60 filled
    	// gives 8. The loop stops when depth reaches it, so the deepest search run is maxDepth -
    	// 1.
    	int maxDepth = Math.min(64, 68 - BitBoard.count(board.black | board.white));
        searcher.reset();

        if(quiescence != null) quiescence.nodes = 0;

        // Both tables are wiped before every move, so no entry from an earlier search is probed.
        for(int i = 0; i < primaryPool.size; ++i) primaryPool.entries[i].store(0L, 0L, 0, 0, 0, 0, 0);
        for(int i = 0; i < secondaryPool.size; ++i) secondaryPool.entries[i].store(0L, 0L, 0, 0, 0, 0, 0);
        
        clock.startTimer();
        
        int bestMoveIndex = -1;
        score = 0;
        int alpha;
        int beta;
        int depth;
        // Square serves as a root-move record: file holds the move and rank holds the nodes spent
        // on it.
        Square[] rootMoves = new Square[moves.count];
        
        for(int i = 0; i < rootMoves.length; ++i) {
	        Square square = new Square();
	        square.file = moves.moves[i];
	        rootMoves[i] = square;
	    }

        Searcher searcher = this.searcher;
        // this.searcher is still used below for node counts, so nodes are counted the same way
        // whichever searcher runs.
        if(this.quiescence != null && BitBoard.count(board.black | board.white) >= 44)
        {
            searcher = quiescence;
            maxDepth = 12;
        }

        int lastCompletedDepth = 0;
        int failCount = 0;

        depth = 1;
        try
        {
            for(depth = 1; ; ++depth)
            {
                if(depth >= maxDepth) {
                    // All depths done: report the last one completed
                    depth = lastCompletedDepth;
                    break;
                }

                Square bestSquare = rootMoves[0];
                bestMoveIndex = bestSquare.file;
                // Nodes from both searchers are summed before and after a root move, and the
                // difference is charged to that move.
                int nodesBefore = quiescence != null ? quiescence.nodes : 0;
                nodesBefore += this.searcher.getNodeCount();
                // At depth 1 score is 0, giving the window (-200, 200); a previous score of 150
                // gives (-50, 350).
                alpha = score - 200;
                beta = score + 200;
                
                // undo sits in a finally block, so the board is restored even when the search
                // throws SearchAbortException.
                board.play(bestMoveIndex);
                
                try
                {
                    score = -searcher.search(-beta, -alpha, depth - 1);
                } finally {
                    board.undo();
                }

                // Re-search the first move when its score falls outside the aspiration window
                if(score <= alpha) {
                    board.play(bestMoveIndex);
                    
                    try {
                        // On a fail low at s, the child gets (-s-1, 32768), which is the parent
                        // range (-32768, s+1), to find the true lower score.
                        score = -searcher.search(-score - 1, 32768, depth - 1);
                    } finally {
                        board.undo();
                    }

                } else if(score >= beta) {
                    board.play(bestMoveIndex);
                    
                    try {
                        // On a fail high at s, the child gets (-32768, -s+1), which is the parent
                        // range (s-1, 32768).
                        score = -searcher.search(-32768, -score + 1, depth - 1);
                    } finally {
                        board.undo();
                    }
                }

                history.shiftRow(0, bestMoveIndex);
                history.walkPath(board);
                int b = quiescence != null ? quiescence.nodes : 0;
                clock.check();
                // Rank is the growth of getNodeCount() plus quiescence nodes during this move. For
                // example, 5000 before and 7300 after gives 2300.
                int bestMoveRank = this.searcher.getNodeCount() + b - nodesBefore;
                // From here on alpha is score + 1, so every test below is a null window (score,
                // score + 1) from the root's side.
                alpha = score + 1;
                bestSquare.rank = bestMoveRank;
                
                // Test the other root moves with a null window around the best score
                for(b = 1; b < rootMoves.length; ++b) {
                    bestSquare = rootMoves[b];
                    bestMoveIndex = bestSquare.file;
                    nodesBefore = quiescence != null ? quiescence.nodes : 0;
                    nodesBefore += this.searcher.getNodeCount();
                    board.play(bestMoveIndex);
                    
                    try {
                        bestMoveRank = -searcher.search(-alpha, -score, depth - 1);
                    } finally {
                        board.undo();
                    }

                    // bestMoveRank holds the child's score at this point; a result no higher than
                    // score only records the move's node count.
                    if (bestMoveRank <= score) {
                    	bestMoveRank = quiescence != null ? quiescence.nodes : 0;
                        bestSquare.rank = this.searcher.getNodeCount() + bestMoveRank - nodesBefore;
                    } else {
                        // The better move swaps to the front, so rootMoves[0] always holds the
                        // best move found so far, even when a depth is cut short.
                        Square first = rootMoves[0];
                        rootMoves[0] = rootMoves[b];
                        rootMoves[b] = first;
                        board.play(bestMoveIndex);
                       
                        try {
                        	// A null-window result of 120 re-searches the parent range (119,
                        	// 32768) to get an exact score for the new best move.
                        	score = -searcher.search(-32768, -bestMoveRank + 1, depth - 1);
                        } finally {
                            board.undo();
                        }

                        history.shiftRow(0, bestMoveIndex);
                        history.walkPath(board);
                        alpha = score + 1;
                        int c = quiescence != null ? quiescence.nodes : 0;
                        // nodesBefore was taken before the null-window search, so this rank covers
                        // both searches.
                        bestSquare.rank = this.searcher.getNodeCount() + c - nodesBefore;
                    }

                    clock.check();
                }

                // Sort the other root moves by rank, highest first
                for(int i = 1; i < rootMoves.length; ++i) {
                    int maxIdx = i;
                    int maxRank = rootMoves[i].rank;
                    for(int j = i + 1; j < rootMoves.length; ++j) {
                        int rank = rootMoves[j].rank;
                        if(rank > maxRank) {
                            maxIdx = j;
                            maxRank = rank;
                        }
                    }
                    if(maxIdx != i) {
                        Square tmp = rootMoves[i];
                        rootMoves[i] = rootMoves[maxIdx];
                        rootMoves[maxIdx] = tmp;
                    }
                }

                // Stop at the second score outside the normal range
                if((score < -32668 || score > 32668) && ++failCount == 2) {
                    break;
                }

                StopFlag st = clock.stopFlag;
                // A stop flag seen at depth 1 is cleared and ignored. At later depths a set flag
                // throws before lastCompletedDepth is updated, so that depth is not counted as
                // completed.
                if (depth == 1) st.stopped = false;
                if (st.stopped) throw new SearchAbortException();

                lastCompletedDepth = depth;
            }
        } catch (SearchAbortException e) {
            // The search was stopped during this depth
        } finally {
            // After a normal finish this prints lastCompletedDepth; after an abort or a failCount
            // break it prints the depth in progress.
            System.out.print("Max depth:" + depth);
        }

        int b = quiescence != null ? quiescence.nodes : 0;
        long nps = (this.searcher.getNodeCount() + b) * 1000L / Math.max(1, (int)(System.currentTimeMillis() - clock.startTime));
        
        // The move returned comes from the deepest depth started, including a partial depth,
        // because swaps happen as soon as a move wins.
        bestMoveIndex = rootMoves[0].file;
        return bestMoveIndex;
    }
    /**
     * Only a RootSearcher has its depth set; if this.searcher is of another type, nothing changes.
     */
    public final void setDepth(int depth) {
       if(searcher instanceof RootSearcher) {
    	   ((RootSearcher)searcher).depth = depth;
       }
    }
}
