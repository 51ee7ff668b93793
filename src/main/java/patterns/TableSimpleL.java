/*
 * Eight-square line table built by Table8 at construction, plus the current indices.
 */
package patterns;

/**
 * Fourth (middle) rows and columns: the weight index table and the four indices of the position being scored.
 */
public final class TableSimpleL extends Table8 {
    public int value0, value1, value2, value3;

    public TableSimpleL() {
        super(8);
    }
}
