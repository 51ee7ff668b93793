/*
 * Base for board cells: the state starts as None, and subclasses supply the bounds and the
 * drawing. setState only stores the state and does not redraw.
 */
package elmelio.ui.games;

import android.graphics.Canvas;
import android.graphics.Rect;

import view.CellState;

/**
 * One cell of a board view. The view draws only cells whose state is not None.
 */
public abstract class BoardCell {
    public CellState state = CellState.None;

    public void setState(CellState state) {
        this.state = state;
    }

    public abstract void setBounds(Rect bounds);

    public abstract void draw(Canvas canvas);
}
