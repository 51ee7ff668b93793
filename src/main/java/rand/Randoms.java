/*
 * One shared java.util.Random for the whole program, created when the class loads.
 */
package rand;

import java.util.Random;

public final class Randoms {
    public static final Random generator = new Random();
}
