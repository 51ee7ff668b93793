/*
 * Maps each cell state to one of its drawables and keeps them all sized to the cell, so changing
 * state only changes which drawable draw() paints.
 */
package app.controller;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import elmelio.ui.games.BoardCell;
import view.CellState;

/**
 * Board cell drawn from drawables: normal for None, highlighted for a possible move and selected
 * for the marked cell, which also gets the border on top.
 */
public final class CellStyle extends BoardCell {
    public Drawable normal;
    public Drawable current;
    public Drawable highlighted;
    public Drawable selected;
    public Drawable border;

    @Override
    public void setState(CellState state) {
        super.setState(state);
        if (state == CellState.Possible)
            current = highlighted;
        else if (state == CellState.Exclusive)
            current = selected;
        else
            current = normal;
    }

    @Override
    public void setBounds(Rect bounds) {
        // Missing drawables are skipped; all get the same bounds, so whichever becomes current is
        // already sized.
        for (Drawable d : new Drawable[] { normal, highlighted, selected, border })
            if (d != null)
                d.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        // Before the first setState, current is null and nothing is drawn.
        if (current != null)
            current.draw(canvas);
        if (state == CellState.Exclusive && border != null)
            border.draw(canvas);
    }
}
