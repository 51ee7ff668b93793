/*
 * Base view that keeps the board square and paints the BoardState's background bitmap. On a size
 * change it stores the width as both width and height, resizes the BoardBitmap, and paints
 * coordinate labels into the bitmap's margins unless the notation is NO. onDraw then draws that
 * bitmap at the origin. getCellSize and getCellsMarginSize return 1 here; GameBoardView overrides
 * them, and drawCoordinates calls them virtually, so label positions follow the subclass's cell
 * layout.
 */
package reversi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.controller.BoardState;

public class SquareBoardView extends View {
    /**
     * GameBoardView.onTouch reads this flag and ignores touches while it is set.
     */
    public boolean locked;
    /**
     * Supplies the bitmap, notation, label paint and grid size; while it is null, nothing is
     * resized or drawn.
     */
    public BoardState board;
    public boolean fitToSquare;
    /**
     * Both values are 480 from the two-argument constructor until the first onSizeChanged; after
     * that, height always equals width.
     */
    public int width;
    public int height;

    /**
     * Calls only View's constructor, so fitToSquare is false and width and height are 0 until
     * onSizeChanged runs.
     */
    public SquareBoardView(Context context) {
        super(context);
    }

    public SquareBoardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.locked = false;
        this.board = null;
        this.fitToSquare = true;
        this.width = 480;
        this.height = 480;
    }

    /** Resizes the board bitmap and paints the coordinate labels into its margins. */
    public final void drawCoordinates() {
        BoardState boardState = this.board;
        if (boardState != null) {
            BoardBitmap boardBitmap = (BoardBitmap) boardState.bitmap;
            int width = this.width;
            int height = this.height;
            int cellsMarginSize = getCellsMarginSize();
            int cellSize = getCellSize();
            // The bitmap is resized for every notation, but labels are painted only for
            // alphanumeric or numeric notation.
            if (boardBitmap != null) {
                boardBitmap.resize(width, height);
            }
            if (boardBitmap != null && boardState.notation != CoordinateStyle.Type.NO) {
                // Labels are painted into the BoardBitmap itself rather than onto the view, so
                // onDraw shows them as part of the background.
                Canvas canvas = new Canvas(boardBitmap.bitmap);
                // The label count comes from the BoardState, not from getCellCount, while
                // positions use the view's cell size.
                int columns = boardState.columnCount;
                int rows = boardState.rowCount;
                CoordinateStyle.Type notation = boardState.notation;
                if (notation == CoordinateStyle.Type.ALPHA_NUMERIC) {
                    boolean outlined = boardState.outlined;
                    int fontSize = cellsMarginSize / 2;
                    Paint labelPaint = boardState.labelPaint;
                    labelPaint.setTextSize(fontSize);
                    int fontThird = fontSize / 3;
                    int fontHalf = fontSize / 2;
                    int figureMargin = cellSize / 10;
                    // Column letters start after '@', i.e. at 'A'
                    char letter = (char) 64;
                    // Labels sit about 1.35 font sizes into the top margin and at the same offset
                    // into the bottom margin. A margin of 28 gives font 14, topY 14 * 27 / 20 = 18
                    // and, at height 480, bottomY 480 - 28 + 1 + 18 = 471.
                    int topY = fontSize * 27 / 20;
                    int bottomY = height - cellsMarginSize + 1 + topY;
                    for (int column = 0; column < columns; column++) {
                        letter++;
                        String character = Character.toString(letter);
                        // Half a cell in from the column's left edge, less the figure margin of a
                        // tenth of a cell. At cell 53 and margin 28, column 0 gets x = 26 + 28 - 5
                        // = 49.
                        int x = cellSize / 2 + (column * cellSize + cellsMarginSize - figureMargin);
                        if (outlined) {
                            boardState.drawOutlinedText(canvas, character, x, topY, fontThird, fontHalf, fontSize);
                            boardState.drawOutlinedText(canvas, character, x, bottomY, fontThird, fontHalf, fontSize);
                        } else {
                            canvas.drawText(character, x, topY, boardState.labelPaint);
                            canvas.drawText(character, x, bottomY, boardState.labelPaint);
                        }
                    }
                    for (int row = 0; row < rows; row++) {
                        // Rows count down, so on an 8-row board row 0 is labelled 8 and the bottom
                        // row 1.
                        String num = Integer.toString(rows - row);
                        int leftX = cellsMarginSize / 3;
                        int rightX = width - cellsMarginSize + leftX;
                        // The baseline is the cell's middle plus half the font size: row 0 with
                        // cell 53, margin 28 and font 14 gives 28 + 67 / 2 = 61. The left label
                        // sits at margin / 3 = 9 and the right one at 480 - 28 + 9 = 461.
                        int y = row * cellSize + cellsMarginSize + (cellSize + fontSize) / 2;
                        if (outlined) {
                            boardState.drawOutlinedText(canvas, num, leftX, y, fontThird, fontHalf, fontSize);
                            boardState.drawOutlinedText(canvas, num, rightX, y, fontThird, fontHalf, fontSize);
                        } else {
                            canvas.drawText(num, leftX, y, boardState.labelPaint);
                            canvas.drawText(num, rightX, y, boardState.labelPaint);
                        }
                    }
                } else if (notation == CoordinateStyle.Type.NUMERIC) {
                    if (boardState.outlined) {
                        int fontSize = cellsMarginSize / 2;
                        boardState.labelPaint.setTextSize(fontSize);
                        int fontThird = fontSize / 3;
                        int fontHalf = fontSize / 2;
                        int figureMargin = cellSize / 10;
                        for (int column = 0; column < columns; column++) {
                            // On an 8 by 8 board, odd columns 1, 3, 5 and 7 get top labels 4, 3, 2
                            // and 1, from half = (8 - column) / 2. Even columns 0, 2, 4 and 6 get
                            // bottom labels 64 / 2 - 4 + half = 32, 31, 30 and 29.
                            int half = (columns - column) / 2;
                            String top = Integer.toString(half + 1);
                            String bottom = Integer.toString(columns * rows / 2 - columns / 2 + half);
                            int x = cellSize / 2 + (column * cellSize + cellsMarginSize - figureMargin);
                            // The baseline sits 1.5 font sizes into the top margin, and the bottom
                            // label at the same offset below width - margin, which works because
                            // the view is square. Font 14 gives 21 and 480 - 28 + 21 = 473.
                            int topY = (int) (fontSize * 1.5);
                            int bottomY = width - cellsMarginSize + topY;
                            // Columns alternate: odd columns get a label in the top margin, even
                            // columns one in the bottom margin.
                            if (column % 2 == 1) {
                                boardState.drawOutlinedLabel(canvas, top, x, topY, fontThird, fontHalf);
                            } else {
                                boardState.drawOutlinedLabel(canvas, bottom, x, bottomY, fontThird, fontHalf);
                            }
                        }
                        for (int row = 0; row < rows; row++) {
                            int halfColumns = columns / 2;
                            // On an 8 by 8 board, odd rows 1, 3, 5 and 7 get left labels (row - 1)
                            // * 4 + 8 = 8, 16, 24 and 32. Even rows 0, 2, 4 and 6 get right labels
                            // 4 * row + 1 = 1, 9, 17 and 25.
                            String left = Integer.toString((row - 1) * rows / 2 + halfColumns + 1 + halfColumns - 1);
                            String right = Integer.toString(rows * row / 2 + halfColumns - halfColumns + 1);
                            int leftX = cellsMarginSize / 3;
                            int narrowLeftX = cellsMarginSize / 4;
                            int rightEdge = width - cellsMarginSize;
                            int rightX = rightEdge + leftX;
                            int narrowRightX = rightEdge + narrowLeftX;
                            int y = (cellSize + fontSize) / 2 + (row * cellSize + cellsMarginSize);
                            if (row % 2 == 1) {
                                // Labels longer than one character start nearer the edge, at
                                // margin / 4 instead of margin / 3; a margin of 28 moves them from
                                // 9 to 7.
                                if (left.length() != 1) {
                                    leftX = narrowLeftX;
                                }
                                boardState.drawOutlinedLabel(canvas, left, leftX, y, fontThird, fontHalf);
                            } else {
                                boardState.drawOutlinedLabel(canvas, right, right.length() == 1 ? rightX : narrowRightX, y, fontThird, fontHalf);
                            }
                        }
                    } else {
                        // Plain text is drawn through labelPaint, without the third-font and
                        // half-font offsets that the outlined variant passes.
                        int fontSize = cellsMarginSize / 2;
                        boardState.labelPaint.setTextSize(fontSize);
                        int figureMargin = cellSize / 10;
                        for (int column = 0; column < columns; column++) {
                            // Here half grows with the column, so on an 8 by 8 board the top
                            // labels on columns 1, 3, 5 and 7 read 1, 2, 3 and 4. The bottom
                            // labels on columns 0, 2, 4 and 6 read 29, 30, 31 and 32.
                            int half = column / 2;
                            String top = Integer.toString(half + 1);
                            String bottom = Integer.toString((rows * columns - columns) / 2 + 1 + half);
                            int x = cellSize / 2 + (column * cellSize + cellsMarginSize - figureMargin);
                            int topY = (int) (fontSize * 1.5);
                            int bottomY = width - cellsMarginSize + topY;
                            if (column % 2 == 1) {
                                canvas.drawText(top, x, topY, boardState.labelPaint);
                            } else {
                                canvas.drawText(bottom, x, bottomY, boardState.labelPaint);
                            }
                        }
                        for (int row = 0; row < rows; row++) {
                            int halfColumns = columns / 2;
                            // On an 8 by 8 board, odd rows 1, 3, 5 and 7 get left labels (row - 1)
                            // * 4 + 5 = 5, 13, 21 and 29. Even rows 0, 2, 4 and 6 get right labels
                            // 4 * row + 4 = 4, 12, 20 and 28.
                            String left = Integer.toString((row - 1) * rows / 2 + halfColumns + 1);
                            String right = Integer.toString(rows * row / 2 + halfColumns);
                            int leftX = cellsMarginSize / 3;
                            int narrowLeftX = cellsMarginSize / 4;
                            int rightEdge = width - cellsMarginSize;
                            int rightX = rightEdge + leftX;
                            int narrowRightX = rightEdge + narrowLeftX;
                            int y = (cellSize + fontSize) / 2 + (row * cellSize + cellsMarginSize);
                            if (row % 2 == 1) {
                                // Same placement rule as the outlined branch: one-character labels
                                // start at margin / 3, longer ones at margin / 4.
                                if (left.length() == 1) {
                                    narrowLeftX = leftX;
                                }
                                canvas.drawText(left, narrowLeftX, y, boardState.labelPaint);
                            } else {
                                if (right.length() != 1) {
                                    rightX = narrowRightX;
                                }
                                canvas.drawText(right, rightX, y, boardState.labelPaint);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * These are base values. GameBoardView overrides both, and drawCoordinates calls them
     * virtually, so the subclass's sizes decide where labels go.
     */
    public int getCellSize() {
        return 1;
    }

    public int getCellsMarginSize() {
        return 1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        BoardState model = this.board;
        if (model != null) {
            BoardBitmap boardBitmap = (BoardBitmap) model.bitmap;
            // Drawing a recycled bitmap throws, so a recycled one is skipped. The bitmap is drawn
            // unscaled at the origin, relying on resize having matched it to the view's size.
            if (boardBitmap != null && !boardBitmap.bitmap.isRecycled()) {
                canvas.drawBitmap(boardBitmap.bitmap, 0.0f, 0.0f, null);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The board is always square, sized by the available width
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored, so the view can end up taller than the height it was
        // offered.
        setMeasuredDimension(size, size);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // w is used for both dimensions, matching onMeasure. width has to be stored before
        // drawCoordinates runs, because it reads width, height and the subclass cell sizes derived
        // from width.
        this.width = w;
        this.height = w;
        drawCoordinates();
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
