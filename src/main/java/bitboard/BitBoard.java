/*
 * Precomputed single-square masks, plus shifts that move every square of a bitboard one file
 * sideways without wrapping into the next rank.
 */
package bitboard;

/**
 * Bit helpers for 64-square boards. Square i is bit i, i = rank * 8 + file.
 */
public final class BitBoard {
    public static final long[] squareMasks = new long[64];
    /**
     * clearMasks[i] is every square but i, for clearing a bit.
     */
    public static final long[] clearMasks = new long[64];

    private static final long FILE_A = 0x0101010101010101L;
    private static final long FILE_H = 0x8080808080808080L;

    static {
        for (int i = 0; i < 64; i++) {
            squareMasks[i] = 1L << i;
            clearMasks[i] = ~squareMasks[i];
        }
    }

    /**
     * Index of the lowest set bit.
     */
    public static int bitScan(long b) {
        // An empty board gives 64, not a square index.
        return Long.numberOfTrailingZeros(b);
    }

    public static int count(long b) {
        return Long.bitCount(b);
    }

    /**
     * Each square moved one file towards file a.
     */
    public static long shiftTowardsFileA(long b) {
        // Bit i moves to i - 1; a square on file a would wrap to file h of the rank below, so file
        // h is cleared afterwards.
        return (b >>> 1) & ~FILE_H;
    }

    /**
     * Each square moved one file towards file h.
     */
    public static long shiftTowardsFileH(long b) {
        return (b << 1) & ~FILE_A;
    }
}
