/*
 * Holds one board view's drawing state: its size, notation, flip and the three paints, plus
 * coordinate bitmaps shared by all views. The two draw methods stack three text passes to outline
 * a label.
 */
package app.controller;

import android.graphics.Canvas;
import android.graphics.Paint;

import reversi.ui.BoardBitmap;
import reversi.ui.CoordinateStyle;

/**
 * What a board view draws under its cells: the board bitmap, with the coordinate labels that
 * SquareBoardView paints into its margins, and the paints for them.
 */
public final class BoardState {
    /** Bitmaps for coordinate overlays, created once and shared by all board views. */
    public static BoardBitmap lightCoords;
    public static BoardBitmap darkCoords;

    public BoardBitmap bitmap;
    public int rowCount;
    public int columnCount;
    public CoordinateStyle.Type notation = CoordinateStyle.Type.NO;
    public boolean flipped;
    /** Labels drawn with a halo and an edge instead of plain text. */
    public boolean outlined;
    public Paint linePaint;
    public Paint labelPaint;
    public Paint hintPaint;

    /**
     * Rows and columns both take size; the paints stay null until set, and both draw methods need
     * them.
     */
    public BoardState(int size) {
        this.rowCount = size;
        this.columnCount = size;
    }

    /** An outlined label at the given text size. */
    public void drawOutlinedText(Canvas canvas, String text, int x, int y, int edge, int halo, float size) {
        // The size stays on labelPaint, so later labels drawn through drawOutlinedLabel use it
        // too.
        labelPaint.setTextSize(size);
        drawOutlinedLabel(canvas, text, x, y, edge, halo);
    }

    /**
     * The label over a halo of hintPaint, halo wide, and an edge in the line colour, edge wide, at
     * the label paint's text size.
     */
    public void drawOutlinedLabel(Canvas canvas, String text, int x, int y, int edge, int halo) {
        // A copy, so the shared hintPaint keeps its own style. Strokes are centred on the glyph
        // outline: with halo 6 and edge 2, the halo shows 2 px beyond the edge, and the fill drawn
        // last covers the inside.
        Paint outline = new Paint(hintPaint);
        outline.setTextSize(labelPaint.getTextSize());
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(halo);
        canvas.drawText(text, x, y, outline);
        outline.setColor(linePaint.getColor());
        outline.setStrokeWidth(edge);
        canvas.drawText(text, x, y, outline);
        canvas.drawText(text, x, y, labelPaint);
    }
}
