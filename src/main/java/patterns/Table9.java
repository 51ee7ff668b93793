/*
 * Data holder for the 3x3 corner pattern, with two fixed bit tables used to compute its indices;
 * the evaluator fills in the rest.
 */
package patterns;

/**
 * 3x3 corner blocks: the weight index table (filled by the evaluator) and the index pairs of the
 * four corners of the position being scored.
 */
public final class Table9 {
    /**
     * Where each bit of a 3x3 block goes when the block is reflected on its diagonal.
     */
    public static final int[] transpose = {0, 3, 6, 1, 4, 7, 2, 5, 8};
    /**
     * Three bits in reverse order, so that a right-hand corner lands on bit 0.
     */
    public static final int[] spread3 = {0, 4, 2, 6, 1, 5, 3, 7};

    /**
     * table and count stay null and 0 until the evaluator fills them.
     */
    public short[][] table;
    public int count;
    public int idx0, idx1, idx2, idx3, idx4, idx5, idx6, idx7;
}
