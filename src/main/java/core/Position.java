/*
 * A mutable board coordinate that converts to and from algebraic names.
 */
package core;

/**
 * Board coordinate: x is the column from the left (a-h), y the row from the top. Rows are named
 * bottom-up as the board's labels are, so toString gives "a8" for the top-left square, which
 * parse reads back.
 */
public final class Position {
    public int x;
    public int y;

    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public boolean matches(Position other) {
        // A null other never matches.
        return other != null && other.x == x && other.y == y;
    }

    public static Position parse(String s) {
        // Reads two characters: "c3" gives x 2, y 5, and toString turns that back into "c3".
        return new Position(s.charAt(0) - 'a', 8 - Integer.parseInt(s.substring(1)));
    }

    @Override
    public String toString() {
        return (char) ('a' + x) + Integer.toString(8 - y);
    }
}
