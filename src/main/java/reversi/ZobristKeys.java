/*
 * Fills two rows of 64-bit keys for squares 0 to 63 from a Random with a fixed seed, so every run
 * gets the same keys.
 */
package reversi;

import java.util.Random;

public final class ZobristKeys
{
    public static final long[][] randomKeys;

    static
    {
        randomKeys = new long[2][65];
        Random random = new Random(4711L);
        
        for(int pieceType = 0; pieceType < 2; ++pieceType)
            for(int square = 0; square < 64; ++square)
                randomKeys[pieceType][square] = random.nextLong();
    }
}
