/*
 * Holds the cell grid, indexed row first; subclasses create the cells in initBoard and fill them
 * in load.
 */
package board;

import lombok.SneakyThrows;

/**
 * An 8 by 8 grid of cells, squares[y][x].
 */
public abstract class CellBoard {
    public final Cell[][] squares = new Cell[8][8];

    public CellBoard() {
        initBoard();
    }

    @SneakyThrows
    public CellBoard(String data) {
        // initBoard runs from this constructor, before a subclass's own field initialisers, and
        // must create the cells before load uses them.
        initBoard();
        load(data);
    }

    public abstract void initBoard();

    public abstract void load(String data) throws Exception;

    public Cell getSquare(int x, int y) {
        return squares[y][x];
    }

    /**
     * Empties every cell.
     */
    public void reset() {
        for (Cell[] row : squares) {
            for (Cell cell : row) {
                cell.piece = null;
            }
        }
    }
}
