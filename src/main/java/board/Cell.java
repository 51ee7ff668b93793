/*
 * One board square: its fixed position, whether it can be played, and the piece on it, which is
 * null when the square is empty.
 */
package board;

import core.Position;

public class Cell {
    public final Position position;
    public final boolean playable;
    public Piece piece;

    public Cell(Position position, boolean playable) {
        this.position = position;
        this.playable = playable;
    }

    public void place(Piece piece) {
        this.piece = piece;
    }
}
