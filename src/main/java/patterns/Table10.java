/*
 * Holds one pattern's index table and count, plus the per-colour edge and X-square bit fields that
 * the evaluator fills for each position.
 */
package patterns;

/**
 * Edges with their two X squares: the weight index table (filled by the evaluator) and the bits of
 * the position being scored, per colour.
 */
public final class Table10 {
    public short[][] table;
    public int count;
    public int whiteBit9, blackBit9, whiteBit14, blackBit14, whiteBit49, blackBit49, whiteBit54, blackBit54;
    public int whiteRow0, blackRow0, whiteRow7, blackRow7, whiteCol0, blackCol0, whiteCol7, blackCol7;
}
