/*
 * Builds the weight index table of an eight-square line pattern, giving a line and its mirror
 * image one shared index; the simple row tables reuse it.
 */
package patterns;

import java.util.Arrays;

/**
 * Weight indices of an eight-square line: table[own][other] for two disjoint disc sets, -1 where
 * they overlap. A line and its mirror image (bits reversed) share one index, so count is
 * (3^8 + 3^4) / 2 = 3321.
 */
public class Table8 {
    public short[][] table;
    public int count;

    /**
     * Builds the table over the given number of squares; with 0 the caller fills it.
     */
    public Table8(int squares) {
        if (squares == 0) {
            return;
        }
        int size = 1 << squares;
        table = new short[size][size];
        for (short[] row : table) {
            Arrays.fill(row, (short) -1);
        }
        for (int own = 0; own < size; own++) {
            for (int other = 0; other < size; other++) {
                if ((own & other) == 0) {
                    // Example with two squares: (own 0, other 1) is seen before its mirror (0, 2),
                    // gets a new index, and (0, 2) copies it later. A symmetric pair finds itself
                    // still at -1 and takes a new index, so count ends at 6.
                    short mirrored = table[Integer.reverse(own) >>> 32 - squares][Integer.reverse(other) >>> 32 - squares];
                    table[own][other] = mirrored != -1 ? mirrored : (short) count++;
                }
            }
        }
    }
}
