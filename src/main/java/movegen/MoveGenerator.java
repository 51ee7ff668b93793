/*
 * A search calls reset for a position, then next until it returns -1, and reports a move that
 * caused a cutoff through update.
 */
package movegen;

/**
 * Hands out the moves of one node, best first. reset() starts over for the board's current
 * position.
 */
public interface MoveGenerator {
    /**
     * The next move, or -1 when there is none left.
     */
    int next();

    void reset();

    /**
     * Reports a move that caused a cutoff at the given remaining depth.
     */
    void update(int move, int score);
}
