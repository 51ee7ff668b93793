/*
 * An 8x8 board of black and white pieces with a text form: a side letter and comma, then 64 cell
 * characters in row-major order. serialize builds that form and load parses it back, while tryLoad
 * prints and swallows load errors.
 */
package game.othello;

import board.CellBoard;
import board.Piece;
import board.Cell;
import core.Color2;
import core.Position;
import lombok.SneakyThrows;
import util.StringUtils;

public final class GameBoard extends CellBoard {
    public GameBoard() {
    }

    public GameBoard(String data) {
        super(data);
    }

    @Override
    public final void initBoard() {
        for (int row = 0; row < 8; row++) {
            for (int column = 0; column < 8; column++) {
                // Position takes column first, so squares[row][column] holds Position(column,
                // row).
                this.squares[row][column] = new Cell(new Position(column, row), true);
            }
        }
        reset();
    }

    @Override
    @SneakyThrows
    public final void load(String data) {
        // 66 is two prefix characters plus 64 cells; the side letter itself is never read here.
        if (StringUtils.isEmpty(data) || data.length() != 66) {
            throw new Exception("Invalid data");
        }
        String cells = data.split(",")[1];
        int x = 0;
        int y = 0;
        for (int i = 0; i < 64; i++) {
            char ch = cells.charAt(i);
            // x is the column and y the row, both advancing with i. 'b' and 'w' set the colour,
            // while any other character except '_' places a piece whose colour is not set here.
            if (ch == '_') {
                getSquare(x, y).piece = null;
            } else {
                Piece piece = new Piece();
                if (ch == 'b') {
                    piece.color = Color2.BLACK;
                } else if (ch == 'w') {
                    piece.color = Color2.WHITE;
                }
                getSquare(x, y).piece = null;
                getSquare(x, y).place(piece);
            }
            x++;
            if (x == 8) {
                y++;
                x = 0;
            }
        }
    }

    public final String serialize(boolean whiteMove) {
        String data = whiteMove ? "w," : "b,";
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                Piece p = getSquare(col, row).piece;
                if (p != null) {
                    // Any piece that is not white is written as 'b'.
                    data = data + (p.color == Color2.WHITE ? 'w' : 'b');
                } else {
                    data = data + '_';
                }
            }
        }
        return data;
    }

    public final void tryLoad(String data) {
        try {
            load(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
