/*
 * Plain data holder: all fields are public and set from outside, with no logic.
 */
package patterns;

/**
 * Diagonals of 5 squares: the weight index table (filled by the evaluator) and the four indices of
 * the position being scored.
 */
public final class Table5 {
    public short[][] table;
    public int count;
    public int value0, value1, value2, value3;
}
