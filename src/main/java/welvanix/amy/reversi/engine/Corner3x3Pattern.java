/*
 * Maps the 3x3 block in each of the four corners to a pattern id, from two 64-bit occupancy masks.
 * The constructor numbers every disjoint pair of 9-bit masks in a 512x512 table, giving a pair and
 * its transpose across the corner diagonal the same id. probe extracts each corner with the corner
 * square at bit 0 and rows of three squares running inward from the edge. The getters either look
 * the ids up or return the raw masks, and probe must run before any of them.
 */
package welvanix.amy.reversi.engine;

public class Corner3x3Pattern {
    private static final int BITS = 9;
    
    private static final int N = 1 << BITS;
    
    /**
     * Target bit for each bit under transposition, where bit = 3*row + col: e.g. bit 1 (row 0, col
     * 1) goes to bit 3 (row 1, col 0), while the diagonal bits 0, 4 and 8 stay in place.
     */
    private static final int[] FLIP_BITS = new int[9];

    /**
     * Reverses three bits, e.g. 4 (100) maps to 1 (001).
     */
    private static final int[] MIRROR = new int[8];
    
    private static final short UNUSED = -1;
    
    private short[][] index;
    
    private int count;
    
    private int wUpperLeft;
    private int wLowerLeft;
    private int wUpperRight;
    private int wLowerRight;
    private int bUpperLeft;
    private int bLowerLeft;
    private int bUpperRight;
    private int bLowerRight;
    
    static {
        FLIP_BITS[0] = 0;
        FLIP_BITS[1] = 3;
        FLIP_BITS[2] = 6;
        FLIP_BITS[3] = 1;
        FLIP_BITS[4] = 4;
        FLIP_BITS[5] = 7;
        FLIP_BITS[6] = 2;
        FLIP_BITS[7] = 5;
        FLIP_BITS[8] = 8;
        
        MIRROR[0] = 0; MIRROR[4] = 1; MIRROR[2] = 2; MIRROR[6] = 3;
        MIRROR[1] = 4; MIRROR[5] = 5; MIRROR[3] = 6; MIRROR[7] = 7;
    }
    
    public Corner3x3Pattern() {
        index = new short[N][N];
        
        enumerate();
    }
    
    private void enumerate() {
        count = 0;
        
        for (int p = 0; p < N; p++) {
            for (int o = 0; o < N; o++) {
                index[p][o] = UNUSED;
            }
        }
        
        for (int p = 0; p < N; p++) {
            int flippedP = flip(p);
            for (int o = 0; o < N; o++) {
                if ((p & o) == 0) {
                    int flippedO = flip(o);
                    // A pair whose transpose already has an id reuses it; otherwise the pair takes
                    // a new id, and its transpose picks that id up later in the loop. A
                    // self-symmetric pair finds its own slot still UNUSED and so gets a fresh id.
                    // The result is (3^9 + 3^6)/2 = 10206 ids.
                    if (index[flippedP][flippedO] != UNUSED) {
                        index[p][o] = index[flippedP][flippedO]; 
                    } else {
                        index[p][o] = (short) count++;
                    }
                }
            }
        }
        
    }
    
    public int getInstanceCount() {
        return count;
    }
    
    public int flip(int in) {
        int out = 0;
        for (int i = 0; i < FLIP_BITS.length; i++) {
            if ((in & (1 << i)) != 0) {
                out |= 1 << FLIP_BITS[i];
            }
        }
        
        return out;
    }
 
    public void probe(long white, long black) {
        // Squares 0-2, 8-10 and 16-18 go to bits 0-2, 3-5 and 6-8; the shifts by 5 and 10 close
        // the five-square gap between rows.
        wUpperLeft = (int) (
            (white & 0x07)
          | ((white >> 5) & (0x07 << 3))
          | ((white >> 10) & (0x07 << 6)));
        bUpperLeft = (int) (
            (black & 0x07)
            | ((black >> 5) & (0x07 << 3))
            | ((black >> 10) & (0x07 << 6)));
        // Same layout read from the bottom edge: squares 56-58, 48-50 and 40-42.
        wLowerLeft = (int) (
            ((white >> 56) & 0x07)
            | ((white >> 45) & (0x07 << 3))
            | ((white >> 34) & (0x07 <<6)));
        bLowerLeft = (int) (
            ((black >> 56) & 0x07)
            | ((black >> 45) & (0x07 << 3))
            | ((black >> 34) & (0x07 <<6)));
        // The cast applies to white before the shift, so only the low 32 bits are read, which
        // covers squares 5-23. Each three-bit group is reversed, so squares 7, 15 and 23 land at
        // bits 0, 3 and 6.
        wUpperRight = MIRROR[(int) white >> 5 & 0x07]
                  | (MIRROR[(int) white >> 13 & 0x07] << 3)
                  | (MIRROR[(int) white >> 21 & 0x07] << 6);
        bUpperRight = MIRROR[(int) black >> 5 & 0x07]
                  | (MIRROR[(int) black >> 13 & 0x07] << 3)
                  | (MIRROR[(int) black >> 21 & 0x07] << 6);
        // After reversal, squares 63, 55 and 47 land at bits 0, 3 and 6.
        wLowerRight = MIRROR[(int) (white >> 61) & 0x07]
                 | (MIRROR[(int) (white >> 53) & 0x07] << 3)
                 | (MIRROR[(int) (white >> 45) & 0x07] << 6);
        bLowerRight = MIRROR[(int) (black >> 61) & 0x07]
                 | (MIRROR[(int) (black >> 53) & 0x07] << 3)
                 | (MIRROR[(int) (black >> 45) & 0x07] << 6);
    }
    
    int getWhiteUpperLeft() {
        return wUpperLeft;
    }

    int getBlackUpperLeft() {
        return bUpperLeft;
    }
    
    int getWhiteLowerLeft() {
        return wLowerLeft;
    }
    
    int getBlackLowerLeft() {
        return bLowerLeft;
    }
    
    int getWhiteUpperRight() {
        return wUpperRight;
    }

    int getBlackUpperRight() {
        return bUpperRight;
    }
    
    int getWhiteLowerRight() {
        return wLowerRight;
    }
    
    int getBlackLowerRight() {
        return bLowerRight;
    }
    
    /**
     * Yields UNUSED (-1) when the two masks overlap.
     */
    public int getUpperLeft() {
        return index[wUpperLeft][bUpperLeft];
    }
    
    public int getLowerLeft() {
        return index[wLowerLeft][bLowerLeft];
    }
    
    public int getUpperRight() {
        return index[wUpperRight][bUpperRight];
    }
    
    public int getLowerRight() {
        return index[wLowerRight][bLowerRight];
    }
}
