/*
 * Wraps one board with an iterative search for the computer player that is created on first use.
 * playNotation replaces the position in place and rebuilds the hash key. bestMove runs a
 * fixed-depth search over the root moves with a cleared table and no time limit. search hands a
 * time budget to iterative deepening.
 */
package reversi;

import app.evaluator.WeightEvaluator;
import bitboard.BitBoard;
import movegen.MoveList;
import search.SearchAbortException;
import search.SearchClock;

/**
 * The engine's game: one bitboard that the controller plays on, and the computer player's search
 * on it (built on first use).
 */
public final class ReversiGame {
    public final Board board;
    public final SearchClock clock = new SearchClock();
    /**
     * Created by engine on first use.
     */
    private IterativeSearch search;
    private QuiescenceSearcher endgame;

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
        // The key is rebuilt from scratch: a start value chosen by the side to move, then one
        // random key per occupied square and colour XORed in, so that it matches the new discs.
        long key = board.whiteToMove ? 0L : 0x55aa55aa55aa55aaL;
        for (int sq = 0; sq < 64; sq++) {
            if ((board.white & BitBoard.squareMasks[sq]) != 0) key ^= ZobristKeys.randomKeys[0][sq];
            if ((board.black & BitBoard.squareMasks[sq]) != 0) key ^= ZobristKeys.randomKeys[1][sq];
        }
        board.key = key;
    }

    private IterativeSearch engine() {
        if (search == null) {
            search = new IterativeSearch(board, new WeightEvaluator(board), clock);
            // The endgame searcher is kept here because search may set search.quiescence to null
            // for mode 0; without this copy, mode 1 could not restore it.
            endgame = search.quiescence;
        }
        return search;
    }

    /**
     * Sets the depth in plies of bestMove.
     */
    public void setLevel(int level) {
        engine().setDepth(level);
    }

    /**
     * Best move of the side to move by a search of fixed depth (4 unless setLevel changed it), or
     * -1 when it has none. Of equal moves the first generated one is kept.
     */
    public int bestMove() {
        IterativeSearch search = engine();
        RootSearcher root = (RootSearcher) search.searcher;
        MoveList moves = new MoveList();
        board.collectMoves(moves);
        // Every table entry is overwritten with zeros, so no scores from an earlier search are
        // reused.
        for (int i = 0; i < search.primaryPool.size; ++i) search.primaryPool.entries[i].store(0L, 0L, 0, 0, 0, 0, 0);
        clock.budget = Long.MAX_VALUE;
        clock.startTimer();
        // reset sets the root depth to the current position before any move is played.
        root.reset();
        int best = -1;
        int bestScore = -32768;
        for (int i = 0; i < moves.count; i++) {
            board.play(moves.moves[i]);
            int score;
            try {
                // The child window is (-32768, -bestScore): a move only has to be proved better
                // than the best so far, and one that is not returns a bound that fails the check
                // below.
                score = -root.search(-32768, -bestScore, root.depth - 1);
            } catch (SearchAbortException e) {
                throw new IllegalStateException(e); // no time limit is set
            } finally {
                // The move is undone even when the search throws.
                board.undo();
            }
            if (score > bestScore) {
                bestScore = score;
                best = moves.moves[i];
            }
        }
        return best;
    }

    /**
     * Best move of the side to move by iterative deepening within ms milliseconds, or -1 when it
     * has none. mode 1 is the stronger search: from 44 discs on, the endgame search without
     * pruning takes over; with mode 0 the root searcher plays on to the end.
     */
    public int search(int ms, int mode) {
        IterativeSearch search = engine();
        search.quiescence = mode == 1 ? endgame : null;
        clock.budget = ms;
        return search.findBestMove();
    }
}
