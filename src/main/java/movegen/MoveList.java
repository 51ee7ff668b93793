/*
 * add writes at count and then increments it, so a 65th add throws ArrayIndexOutOfBoundsException.
 * Setting count to 0 empties the list.
 */
package movegen;

/**
 * Fixed list of up to 64 squares.
 */
public final class MoveList {
    public final int[] moves = new int[64];
    public int count;

    public void add(int move) {
        moves[count++] = move;
    }
}
