/*
 * Draws an 8 by 8 game board over the SquareBoardView background and turns taps into cell
 * coordinates. Two lazily created grids, both indexed [row][column], hold BoardCell highlights and
 * CustomDraw figures. onSizeChanged lays out the cells and positions the figures from the cell
 * size and margin formulas. onDraw paints highlighted cells, then figures, then the selected
 * figure on top. Figures can be removed at once or faded out through FigureRemovalListener, and a
 * touch that ends while the view is unlocked reports its column and row to clickListener.
 */
package reversi.ui;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Array;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import elmelio.reversi.revival.ReversiBoardView;
import elmelio.ui.games.BoardCell;
import elmelio.ui.games.CellTapListener;
import elmelio.ui.games.CustomDraw;
import view.CellState;

public class GameBoardView extends SquareBoardView implements View.OnTouchListener {
    public CellTapListener clickListener;
    public CustomDraw[][] figures;
    /**
     * This figure is drawn after all others. It is cleared when its cell is removed or when the
     * whole board is cleared.
     */
    public CustomDraw selectedFigure;
    public BoardCell[][] cells;
    /**
     * Keys are BoardCell objects whose state was set elsewhere; clearHighlights resets each one to
     * CellState.None and removes it.
     */
    public Hashtable highlights;
    public boolean busy;
    public boolean touchEnabled;
    public CustomDraw movingFigure;
    public CustomDraw sourceFigure;
    public CustomDraw targetFigure;

    public GameBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPositionsPaint();
        this.clickListener = null;
        this.figures = null;
        this.selectedFigure = null;
        this.cells = null;
        this.highlights = new Hashtable<>();
        getFPSPaint();
    }

    /**
     * Hashtable key enumerations are not fail-fast, so removing entries inside this loop raises no
     * ConcurrentModificationException.
     */
    public final void clearHighlights() {
        Dictionary hashtable = this.highlights;
        Enumeration enumeration = hashtable.keys();
        while (enumeration.hasMoreElements()) {
            BoardCell cell = (BoardCell) enumeration.nextElement();
            cell.setState(CellState.None);
            if (hashtable.get(cell) != null) {
                hashtable.remove(cell);
            }
        }
    }

    /**
     * Takes the column first but indexes [row][column]. Both values must lie in 0 to
     * getCellCount() - 1, or a checked Exception is thrown.
     */
    public final CustomDraw getFigure(int column, int row) throws Exception {
        if (column < 0 || column >= getCellCount() || row < 0 || row >= getCellCount()) {
            throw new Exception("Invalid positions.");
        }
        return getFigures()[row][column];
    }

    /**
     * Every slot is set to null while the array is kept, so later getFigures calls return the same
     * grid. The selection is dropped along with the figures.
     */
    public final void clearFigures() {
        int xCellCount = getXCellCount();
        int yCellCount = getYCellCount();
        for (int column = 0; column < xCellCount; column++) {
            for (int row = 0; row < yCellCount; row++) {
                getFigures()[row][column] = null;
            }
        }
        this.selectedFigure = null;
    }

    @Override
    @TargetApi(14)
    public final boolean dispatchHoverEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_HOVER_MOVE) {
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * Uses the same bounds rule as getFigure. An empty cell only clears a selection that matches
     * it, and nothing is animated.
     */
    public final void removeFigure(int column, int row, boolean animated) throws Exception {
        if (column < 0 || column >= getCellCount() || row < 0 || row >= getCellCount()) {
            throw new Exception("Invalid positions.");
        }
        CustomDraw customDraw = getFigures()[row][column];
        // The selection is cleared at once even when animated, so the fading figure is drawn among
        // the others rather than on top.
        if (this.selectedFigure == customDraw) {
            this.selectedFigure = null;
        }
        if (customDraw != null) {
            if (!animated) {
                getFigures()[row][column] = null;
                return;
            }
            // Fade the figure out, then drop it from the board
            ObjectAnimator duration = ObjectAnimator.ofInt(customDraw, "alpha", 255, 0).setDuration(250L);
            duration.addListener(new FigureRemovalListener((ReversiBoardView) this, row, column, customDraw));
            // The animator is started later from the view's message queue rather than inside this
            // call.
            post(duration::start);
        }
    }

    /**
     * Every entry of the cells grid must already be filled, since getCells creates the array with
     * null entries. Bounds are inclusive: at cell 53 and margin 28, column 1 in row 2 spans left
     * 81, top 134, right 133 and bottom 186.
     */
    public final void layoutCells() {
        for (int column = 0; column < getCellCount(); column++) {
            for (int row = 0; row < getCellCount(); row++) {
                BoardCell cell = getCells()[row][column];
                int left = (getCellSize() * column) + getCellsMarginSize();
                int top = (getCellSize() * row) + getCellsMarginSize();
                cell.setBounds(new Rect(left, top, ((getCellsMarginSize() + (getCellSize() * column)) + getCellSize()) - 1, ((getCellsMarginSize() + (getCellSize() * row)) + getCellSize()) - 1));
            }
        }
    }

    /**
     * Most size and grid computations go through this value or the X and Y counts derived from it;
     * the branches where fitToSquare is false use a literal 8.
     */
    public int getCellCount() {
        return 8;
    }

    /**
     * With fitToSquare, the width is split into cellCount + 1 parts, leaving one cell's worth for
     * the two margins: width 480 gives 480 / 9 = 53. Otherwise the width less 4 is rounded down to
     * a multiple of 8 and then divided by the cell count: 476 / 8 * 8 = 472, and 472 / 8 = 59.
     */
    @Override
    public int getCellSize() {
        int i;
        int cellCount;
        if (!this.fitToSquare) {
            i = (this.width - 4) / 8 * 8;
            cellCount = getCellCount();
        } else {
            i = this.width;
            cellCount = getCellCount() + 1;
        }
        return i / cellCount;
    }

    public BoardCell[][] getCells() {
        if (this.cells == null) {
            this.cells = (BoardCell[][]) Array.newInstance(BoardCell.class, getYCellCount(), getXCellCount());
        }
        return this.cells;
    }

    /**
     * Half of the width the cells leave over. With fitToSquare at width 480 this is (480 - 8 * 53)
     * / 2 = 28; otherwise it is (480 - 472) / 2 = 4.
     */
    @Override
    public int getCellsMarginSize() {
        int i;
        if (!this.fitToSquare) {
            int width = this.width;
            i = width - (((width - 4) / 8) * 8);
        } else {
            int width = this.width;
            i = width - (getCellCount() * getCellSize());
        }
        return i / 2;
    }

    public Paint getFPSPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setTextSize(getFigureSize());
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        return paint;
    }

    public int getFigureMarginSize() {
        return getCellSize() / 10;
    }

    /**
     * A figure is inset by a tenth of the cell on each side, so cell 53 gives a margin of 5 and a
     * figure size of 53 - 10 = 43.
     */
    public int getFigureSize() {
        return getCellSize() - (getFigureMarginSize() * 2);
    }

    /**
     * Created on first use with getYCellCount rows and getXCellCount columns, and never rebuilt
     * afterwards.
     */
    public CustomDraw[][] getFigures() {
        if (this.figures == null) {
            this.figures = (CustomDraw[][]) Array.newInstance(CustomDraw.class, getYCellCount(), getXCellCount());
        }
        return this.figures;
    }

    public int getPositionsFontSize() {
        return getCellsMarginSize() / 2;
    }

    public Paint getPositionsPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(getPositionsFontSize());
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        return paint;
    }

    public int getXCellCount() {
        return getCellCount();
    }

    public int getYCellCount() {
        return getCellCount();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int xCellCount = getXCellCount();
        int yCellCount = getYCellCount();
        for (int row = 0; row < yCellCount; row++) {
            for (int column = 0; column < xCellCount; column++) {
                // Cells whose state is still None are not drawn, which leaves the background
                // bitmap painted by super.onDraw visible there.
                if (getCells()[row][column].state != CellState.None) {
                    getCells()[row][column].draw(canvas);
                }
            }
        }
        for (int row = 0; row < yCellCount; row++) {
            for (int column = 0; column < xCellCount; column++) {
                CustomDraw customDraw = getFigures()[row][column];
                if (customDraw != null && customDraw != this.selectedFigure) {
                    customDraw.draw(canvas);
                }
            }
        }
        // The selected figure is drawn last so it stays on top
        CustomDraw selected = this.selectedFigure;
        if (selected != null) {
            selected.draw(canvas);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.width = w;
        this.height = w;
        getPositionsPaint();
        layoutCells();
        int xCellCount = getXCellCount();
        int yCellCount = getYCellCount();
        for (int column = 0; column < xCellCount; column++) {
            for (int row = 0; row < yCellCount; row++) {
                CustomDraw customDraw = getFigures()[row][column];
                if (customDraw != null) {
                    // Each figure is placed at its cell's top-left corner plus the figure margin,
                    // with side getFigureSize. At cell 53 and margin 28, column 2 in row 0 gets x
                    // 106 + 28 + 5 = 139, y 33 and size 43.
                    customDraw.arrange((getCellSize() * column) + getCellsMarginSize() + getFigureMarginSize(), (getCellSize() * row) + getCellsMarginSize() + getFigureMarginSize(), getFigureSize());
                }
            }
        }
        // SquareBoardView's handler runs last; it resizes the background bitmap and repaints its
        // labels using the new sizes.
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // While locked, the event is neither consumed nor followed by a redraw.
        if (this.locked) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Coordinates are not range-checked. Rounding down maps the leading margin to -1 (e.g.
            // floorDiv(10 - 30, 60) = -1), and the trailing margin gives 8 (e.g. (530 - 30) / 60).
            int x = Math.floorDiv(((int) event.getX()) - getCellsMarginSize(), getCellSize());
            int y = Math.floorDiv(((int) event.getY()) - getCellsMarginSize(), getCellSize());
            CellTapListener listener = this.clickListener;
            if (listener != null) {
                // The listener receives the column first, then the row.
                listener.onCellTapped(x, y);
            }
        }
        // Every unlocked event, not only ACTION_UP, triggers a redraw and is consumed.
        invalidate();
        return true;
    }

    /**
     * Fields keep their Java defaults here, so fitToSquare is false and the size formulas use the
     * 4-pixel-inset branch.
     */
    public GameBoardView(Context context) {
        super(context);
        this.highlights = new Hashtable<>();
    }
}
