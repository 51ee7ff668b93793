/*
 * A piece with a colour that can be changed in place.
 */
package board;

import core.Color2;

public class Piece {
    public Color2 color;
}
