/*
 * Reads the eight 2x4 corner regions of a board from two 64-bit occupancy masks and turns each
 * region into a dense pattern id. The constructor builds a 256x256 table that numbers every pair
 * of disjoint 8-bit masks. For each corner, in both the row and the column direction, probe
 * extracts a white mask and a black mask with the corner square at bit 0. The getters then look
 * each pair up in the table. probe must run before the getters, which otherwise read the masks
 * left by the previous call.
 */
package welvanix.amy.reversi.engine;

import welvanix.amy.bitboard.BitBoard;

public class Corner2x4Pattern {
    private static final int BITS = 8;
    
    private static final int N = 1 << BITS;
    
    private static final short UNUSED = -1;

    /**
     * Reverses the order of four bits, e.g. 8 (1000) maps to 1 (0001), so squares counted from a
     * right-hand corner land in the same bit order as squares counted from a left-hand one.
     */
    private static final int[] MIRROR = new int[16];

    /**
     * Pattern id for each (white mask, black mask) pair, or UNUSED where the two masks overlap.
     */
    private short[][] index;
    
    private int count;

    /**
     * White masks written by probe: bits 0-3 hold the four edge squares starting at the corner,
     * and bits 4-7 hold the four squares one line further in; suffix 1 reads along the row, suffix
     * 2 along the column.
     */
    int wUpperLeft1;
    int wLowerLeft1;
    int wUpperRight1;
    int wLowerRight1;
    int wUpperLeft2;
    int wLowerLeft2;
    int wUpperRight2;
    int wLowerRight2;
    
    /**
     * Black masks, laid out exactly like the white ones.
     */
    int bUpperLeft1;
    int bLowerLeft1;
    int bUpperRight1;
    int bLowerRight1;
    int bUpperLeft2;
    int bLowerLeft2;
    int bUpperRight2;
    int bLowerRight2;
    
    static {
        MIRROR[0] = 0; MIRROR[8] = 1; MIRROR[4] = 2; MIRROR[12] = 3;
        MIRROR[2] = 4; MIRROR[10] = 5; MIRROR[6] = 6; MIRROR[14] = 7;
        MIRROR[1] = 8; MIRROR[9] = 9; MIRROR[5] = 10; MIRROR[13] = 11;
        MIRROR[3] = 12; MIRROR[11] = 13; MIRROR[7] = 14; MIRROR[15] = 15;
    }
    
    public Corner2x4Pattern() {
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
        
        // Only pairs with no shared square get an id, numbered in ascending (p, o) order, which
        // gives 3^8 = 6561 ids and fits in a short; nothing is folded by symmetry here, because
        // probe already brings every corner into one layout.
        for (int p = 0; p < N; p++) {
            for (int o = 0; o < N; o++) {
                if ((p & o) == 0) {
                    index[p][o] = (short) count++;
                }
            }
        }
    }
    
    public int getInstanceCount() {
        return count;
    }
    
    public void probe(long white, long black) {        
        // Squares 0-3 stay in bits 0-3, and the shift by 4 moves squares 8-11 into bits 4-7.
        wUpperLeft1 = (int) (white & 0x0F) | (int) ((white >> 4) & 0xF0);
        bUpperLeft1 = (int) (black & 0x0F) | (int) ((black >> 4) & 0xF0);
        // Squares 7..4 and 15..12 are bit-reversed so that corner square 7 ends up in bit 0.
        wUpperRight1 = MIRROR[(int) (white >>> 4) & 0x0F]
            | (MIRROR[(int) (white >>> 12) & 0x0F] << 4);
        bUpperRight1 = MIRROR[(int) (black >>> 4) & 0x0F]
             | (MIRROR[(int) (black >>> 12) & 0x0F] << 4);
        // Squares 56-59 fill bits 0-3, and the shift by 44 moves squares 48-51 into bits 4-7, so
        // the row order is mirrored top to bottom.
        wLowerLeft1 = (int) ((white >>> 56) & 0x0F) | (int) ((white >>> 44) & 0xF0);
        bLowerLeft1 = (int) ((black >>> 56) & 0x0F) | (int) ((black >>> 44) & 0xF0);
        wLowerRight1 = MIRROR[(int) (white >>> 60) & 0x0F]
                | (MIRROR[(int) (white >>> 52) & 0x0F] << 4);
        bLowerRight1 = MIRROR[(int) (black >>> 60) & 0x0F]
                 | (MIRROR[(int) (black >>> 52) & 0x0F] << 4);
        
        // The column masks are built up with OR over several passes, so they must start at zero.
        wUpperLeft2 = 0;
        bUpperLeft2 = 0;
        wUpperRight2 = 0;
        bUpperRight2 = 0;
        wLowerLeft2 = 0;
        bLowerLeft2 = 0;
        wLowerRight2 = 0;
        bLowerRight2 = 0;
        
        long wul = white;
        long bul = black;
        long wll = white;
        long bll = black;
        
        // Pass i reads one row from each corner: the upper copies shift right by 8 so that row
        // lands in bits 0-7, and the lower copies shift left so it lands in bits 56-63. For
        // example, at i = 2 the upper-left bit 2 comes from square 16 and bit 6 from square 17.
        for (int i = 0; i < 4; i++) {
            wUpperLeft2 |= (0x01 & wul) << i;
            wUpperLeft2 |= (0x02 & wul) << (i + 3);
            bUpperLeft2 |= (0x01 & bul) << i;
            bUpperLeft2 |= (0x02 & bul) << (i + 3);
            
            // Square 8i+7 goes to bit i, and square 8i+6 goes to bit i+4.
            wUpperRight2 |= (0x80 & wul) >> (7 - i);
            wUpperRight2 |= (0x40 & wul) >> 6 << (i + 4);
            bUpperRight2 |= (0x80 & bul) >> (7 - i);
            bUpperRight2 |= (0x40 & bul) >> 6 << (i + 4);
            
            // Square 56-8i lands in bit i, and square 57-8i in bit i+4.
            wLowerLeft2 |= probeBit(wll, 56) << i;
            wLowerLeft2 |= probeBit(wll, 57) << (i + 4);
            bLowerLeft2 |= probeBit(bll, 56) << i;
            bLowerLeft2 |= probeBit(bll, 57) << (i + 4);
            
            wLowerRight2 |= probeBit(wll, 63) << i;
            wLowerRight2 |= probeBit(wll, 62) << (i + 4);
            bLowerRight2 |= probeBit(bll, 63) << i;
            bLowerRight2 |= probeBit(bll, 62) << (i + 4);

            wul >>>= 8;
            bul >>>= 8;
            wll <<= 8;
            bll <<= 8;
        }
    }

    private int probeBit(long b, int i) {
        return (b & BitBoard.SET_MASK[i]) != 0 ? 1 : 0;
    }
 
    /**
     * Yields UNUSED (-1) when a square is set in both boards.
     */
    public int getUpperLeft1() {
        return index[wUpperLeft1][bUpperLeft1];
    }
    
    public int getLowerLeft1() {
        return index[wLowerLeft1][bLowerLeft1];
    }
    
    public int getUpperRight1() {
        return index[wUpperRight1][bUpperRight1];
    }
    
    public int getLowerRight1() {
        return index[wLowerRight1][bLowerRight1];
    }
    
    public int getUpperLeft2() {
        return index[wUpperLeft2][bUpperLeft2];
    }
    
    public int getLowerLeft2() {
        return index[wLowerLeft2][bLowerLeft2];
    }
    
    public int getUpperRight2() {
        return index[wUpperRight2][bUpperRight2];
    }
    
    public int getLowerRight2() {
        return index[wLowerRight2][bLowerRight2];
    }
}
