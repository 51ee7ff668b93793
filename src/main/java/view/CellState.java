/*
 * A plain enum with no fields; each cell holds exactly one of these values.
 */
package view;

/**
 * Highlight of a board cell: none, a possible move, or the one marked cell (last move or hint).
 */
public enum CellState {
    None,
    Possible,
    Exclusive
}
