/*
 * A move with a colour and an optional position. Compact moves print just W or B, while moves
 * built with a position print the letter followed by the position.
 */
package game.othello;

import core.Color2;
import core.Position;

public final class Move {
    public Color2 color;
    public boolean compact = true;
    public Position position;

    public Move() {
    }

    public Move(Position pos, Color2 color2) {
        this.compact = false;
        this.position = pos;
        this.color = color2;
    }

    public final String describe() {
        // Any colour other than white, null included, prints B.
        if (this.color == Color2.WHITE) {
            return "W" + this.position.toString();
        }

        return "B" + this.position.toString();
    }

    @Override
    public final String toString() {
        if (!this.compact) {
            return describe();
        }
        if (this.color == Color2.WHITE) {
            return "W";
        }
        return "B";
    }
}
