/*
 * Searches one node. Finished games are scored exactly; leaves, and hopeless nodes one ply above
 * them, go to the corner search; all other nodes go to expand, the move loop shared with the
 * endgame search. expand probes the table, clears and extends the line in PrincipalVariation,
 * recurses through the given searcher with a window narrowed by the best score so far, stores the
 * result, and handles passes. reset must run at the root, since each node's ply is measured from
 * the depth it saves.
 */
package reversi;

import chess.Searcher;
import movegen.MoveGenerator;
import movegen.MoveList;
import search.SearchAbortException;
import search.SearchClock;

/**
 * Alpha-beta search below the root moves, fail-soft. It takes (alpha, beta, depth) in the order
 * IterativeSearch passes them; depth is the number of plies left, and a pass keeps it. Leaves go
 * to the corner search of alphaBeta, and so does a node one ply above them whose static score is
 * margin or more below alpha. Moves are ordered by the evaluator where three or more plies are
 * left, else by hash move, killers and history. depth is the depth of the fixed-depth search.
 */
public final class RootSearcher implements Searcher {
    /**
     * A finished game scores more than this for the winner, and less than its negation for the
     * loser, so that no static score reaches it.
     */
    public static final int WON = 32700;

    public int nodes;
    public int margin;
    public int depth;
    /**
     * board.depth at the root; a node's ply is board.depth - rootDepth.
     */
    public int rootDepth;
    public Board board;
    public TranspositionTable table;
    public PrincipalVariation history;
    public SearchClock clock;
    public AlphaBetaSearch alphaBeta;
    public MoveGenerator[] tacticalGenerators;
    public MoveGenerator[] scoredGenerators;

    @Override
    public int search(int alpha, int beta, int depth) throws SearchAbortException {
        nodes++;
        int ply = board.depth - rootDepth;
        if (isOver(board)) {
            return finalScore(board);
        }
        // Example: at depth 1 with alpha 100 and margin 50, a static score of 40 gives 90, which
        // is at most 100, so the node goes straight to the corner search.
        if (depth <= 0 || depth == 1 && alphaBeta.evaluator.evaluate() + margin <= alpha) {
            return alphaBeta.alphaBeta(alpha, beta, ply);
        }
        // Both generator arrays are indexed by ply, so they need an entry for every ply the search
        // can reach.
        MoveGenerator generator = depth >= 3 ? scoredGenerators[ply] : tacticalGenerators[ply];
        return expand(this, board, table, history, clock, generator, alpha, beta, depth, ply);
    }

    /**
     * Nodes searched since reset, leaves included.
     */
    @Override
    public int getNodeCount() {
        return nodes + alphaBeta.nodeCount;
    }

    /**
     * Starts a search from the board's current position.
     */
    @Override
    public void reset() {
        nodes = 0;
        alphaBeta.nodeCount = 0;
        rootDepth = board.depth;
    }

    /**
     * A side without discs has lost, and a full board ends the game.
     */
    static boolean isOver(Board board) {
        // -1L has all 64 bits set, so a board with every square occupied is over.
        return board.white == 0 || board.black == 0 || (board.white | board.black) == -1L;
    }

    /**
     * Score of the finished game for the side to move.
     */
    static int finalScore(Board board) {
        int diff = board.whiteToMove ? board.discDifference() : -board.discDifference();
        // Example: with white to move, being ahead by 6 scores 32706, being behind by 6 scores
        // -32706, and a draw scores 0.
        return diff > 0 ? WON + diff : diff < 0 ? diff - WON : 0;
    }

    /**
     * The move loop of one node, shared with the endgame search: the hash table may answer at
     * once; otherwise each move of generator is searched by self one ply deeper. A side without
     * moves passes, and when the other side has none either the game is over.
     */
    static int expand(Searcher self, Board board, TranspositionTable table, PrincipalVariation history, SearchClock clock,
                      MoveGenerator generator, int alpha, int beta, int depth, int ply) throws SearchAbortException {
        // The clock is checked at every node. A stop throws, and each caller's finally block
        // undoes its played move on the way up.
        clock.check();
        if (clock.stopFlag.stopped) {
            throw new SearchAbortException();
        }
        TableEntry entry = table.probe(board);
        // The low 14 bits hold the stored depth and the top two bits the bound kind; an entry
        // counts only if it was searched at least as deep.
        if (entry != null && (entry.depthBound & 0x3fff) >= depth) {
            int bound = entry.depthBound & 0xc000;
            // 0xc000 answers any window, 0x8000 only a score at or above beta, and 0x4000 only a
            // score at or below alpha.
            if (bound == 0xc000 || bound == 0x8000 && entry.score >= beta || bound == 0x4000 && entry.score <= alpha) {
                return entry.score;
            }
        }
        history.clearCell(ply);
        int best = -32768;
        int bestMove = -1;
        generator.reset();
        for (int move; (move = generator.next()) != -1; ) {
            board.play(move);
            int score;
            try {
                // alpha itself is never changed; max(alpha, best) raises the bound instead.
                // Example: with alpha 10 and beta 50, a first move scoring 30 gives the next child
                // the window (-50, -30).
                score = -self.search(-beta, -Math.max(alpha, best), depth - 1);
            } finally {
                board.undo();
            }
            if (score > best) {
                best = score;
                bestMove = move;
                if (score > alpha) {
                    history.shiftRow(ply, move);
                }
                if (score >= beta) {
                    // Only a cutoff move is passed to update, together with the remaining depth.
                    generator.update(move, depth);
                    break;
                }
            }
        }
        if (bestMove != -1) {
            // The fail-soft best is stored together with the node's original alpha and beta.
            table.store(board, bestMove, depth, best, alpha, beta);
            return best;
        }
        // When the generator gives no move, the side passes and the opponent moves at the same
        // depth; the pass is undone in the finally block.
        board.pass();
        try {
            MoveList replies = new MoveList();
            board.collectMoves(replies);
            // If the opponent has no replies either, the game is over: finalScore is taken for the
            // opponent, who is to move after the pass, and negated.
            best = replies.count == 0 ? -finalScore(board) : -self.search(-beta, -alpha, depth);
        } finally {
            board.undo();
        }
        if (best > alpha) {
            // 0xff marks the pass in the line, which walkPath prints as "--".
            history.shiftRow(ply, 0xff);
        }
        return best;
    }
}
