/*
 * Data holder for the 2x4 corner pattern, with a fixed nibble table and a bit helper used to build
 * its indices.
 */
package patterns;

/**
 * 2x4 corner blocks, read along the edge and along the file: the weight index table (filled by the
 * evaluator) and the index pairs of the position being scored.
 */
public final class TableDiag8 {
    /**
     * Four bits in reverse order, so that a right-hand corner lands on bit 0.
     */
    public static final int[] nibbleMap = {0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15};

    public short[][] table;
    public int count;
    public int idx0, idx1, idx2, idx3, idx4, idx5, idx6, idx7;
    public int edgeBits0, edgeBits1, diagA0, diagA1, diagB0, diagB1, diagC0, diagC1;

    /**
     * 1 if square is set in bits, else 0.
     */
    public static int bitAt(int square, long bits) {
        // Example: square 3 of bits 0b1000 gives 1. The shift is unsigned, so square 63 also gives
        // 0 or 1.
        return (int) (bits >>> square) & 1;
    }
}
