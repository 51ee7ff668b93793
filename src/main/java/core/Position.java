package core;

/**
 * Board coordinate: x is the column (a-h), y the row from the top (1-8). toString gives "d3",
 * which parse reads back.
 */
public final class Position {
    public int x;
    public int y;

    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public boolean matches(Position other) {
        return other != null && other.x == x && other.y == y;
    }

    public static Position parse(String s) {
        return new Position(s.charAt(0) - 'a', Integer.parseInt(s.substring(1)) - 1);
    }

    @Override
    public String toString() {
        return (char) ('a' + x) + Integer.toString(y + 1);
    }
}
