/*
 * A single-method callback; the coordinates are cell indices, not pixels.
 */
package elmelio.ui.games;

/**
 * Told which board cell was tapped, as column x and row y.
 */
public interface CellTapListener {
    void onCellTapped(int x, int y);
}
