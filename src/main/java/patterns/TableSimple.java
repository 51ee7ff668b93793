/*
 * Eight-square line table built by Table8 at construction, plus the current indices.
 */
package patterns;

/**
 * Second rows and columns: the weight index table and the four indices of the position being scored.
 */
public final class TableSimple extends Table8 {
    public int value0, value1, value2, value3;

    public TableSimple() {
        super(8);
    }
}
