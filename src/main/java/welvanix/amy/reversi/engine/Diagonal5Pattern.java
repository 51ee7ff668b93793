/*
 * Turns each of the four 5-square diagonals that cut off the corners into a pattern id, from two
 * 64-bit occupancy masks. The constructor numbers every disjoint pair of 5-bit masks in a 32x32
 * table, giving a pair and its bit-reversed form one id, so the reading direction does not matter.
 * probe walks each diagonal, looks its id up right away and stores it for the getters.
 */
package welvanix.amy.reversi.engine;

public class Diagonal5Pattern {
    private static final int BITS = 5;
    
    private static final int N = 1 << BITS;
    
    private static final short UNUSED = -1;
    
    private short[][] index;
    
    private int count;
    
    private int diagonal1;
    private int diagonal2;
    private int diagonal3;
    private int diagonal4;
        
    public Diagonal5Pattern() {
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
                    // Pairs that share a square stay UNUSED. A pair whose reversal was numbered
                    // earlier reuses that id, while a palindromic pair takes a fresh one, which
                    // yields (3^5 + 3^3)/2 = 135 ids.
                    if (index[flippedP][flippedO] != UNUSED) {
                        index[p][o] = index[flippedP][flippedO]; 
                    } else {
                        index[p][o] = (short) count++;
                    }
                }
            }
        }
        
    }
    
    /**
     * Reverses the low BITS bits, e.g. 00011 becomes 11000.
     */
    int flip(int x) {
        int result = 0;
        for (int i = 0; i < BITS; i++) {
            if ((x & (1 << i)) != 0) {
                result |= 1 << (BITS - 1 - i);
            }
        }
        return result;
    }
    
    public int getInstanceCount() {
        return count;
    }
    
    public void probe(long white, long black) {
        int p = 0;
        int o = 0;
        
        long ww = white >> 4;
        long bb = black >> 4;
        // Each step shifts the result left and puts the current square in bit 0, so the first
        // square read ends up in bit 4; the compound |= narrows the long operand to int. Steps of
        // 7 visit squares 4, 11, 18, 25 and 32.
        for (int i = 0; i < BITS; i++) {
            p <<= 1;
            o <<= 1;
            
            p |= 0x01 & ww;
            o |= 0x01 & bb;
            
            ww >>= 7;
            bb >>= 7;
        }
        // This id is UNUSED (-1) if white and black share a square on the diagonal.
        diagonal1 = index[p][o];

        p = 0;
        o = 0;

        ww = white >> 3;
        bb = black >> 3;
        // Steps of 9 visit squares 3, 12, 21, 30 and 39.
        for (int i = 0; i < BITS; i++) {
            p <<= 1;
            o <<= 1;
            
            p |= 0x01 & ww;
            o |= 0x01 & bb;
            
            ww >>= 9;
            bb >>= 9;
        }
        diagonal2 = index[p][o];
        
        p = 0;
        o = 0;

        ww = white >> 24;
        bb = black >> 24;
        // Visits squares 24, 33, 42, 51 and 60.
        for (int i = 0; i < BITS; i++) {
            p <<= 1;
            o <<= 1;
            
            p |= 0x01 & ww;
            o |= 0x01 & bb;
            
            ww >>= 9;
            bb >>= 9;
        }
        diagonal3 = index[p][o];
        
        p = 0;
        o = 0;

        ww = white >> 31;
        bb = black >> 31;
        // Visits squares 31, 38, 45, 52 and 59.
        for (int i = 0; i < BITS; i++) {
            p <<= 1;
            o <<= 1;
            
            p |= 0x01 & ww;
            o |= 0x01 & bb;
            
            ww >>= 7;
            bb >>= 7;
        }
        diagonal4 = index[p][o];
    }
    
    public int getDiagonal1() {
        return diagonal1;
    }
    
    public int getDiagonal2() {
        return diagonal2;
    }
    
    public int getDiagonal3() {
        return diagonal3;
    }
    
    public int getDiagonal4() {
        return diagonal4;
    }
}
