/*
 * Holds only the Type enum; the private constructor blocks instances.
 */
package reversi.ui;

/**
 * How the board's margins are labelled.
 */
public final class CoordinateStyle {
    public enum Type {
        NO,
        NUMERIC,
        ALPHA_NUMERIC
    }

    private CoordinateStyle() {
    }
}
