/*
 * Image set handed to a board view; only alphaNumeric and labelColor can change after
 * construction.
 */
package app.controller;

/**
 * The images a board view draws for a skin. With more than one frame the disc images are flip
 * strips (white first, black last) and the discs flip in place.
 */
public final class Theme {
    public final int boardResId;
    public final int blackResId;
    public final int whiteResId;
    public final int frames;
    /** Letters and numbers around the board. */
    public boolean alphaNumeric = true;
    /**
     * Colour of the labels around the board; IconSet's default theme uses white.
     */
    public int labelColor;

    public Theme(int boardResId, int blackResId, int whiteResId, int frames, int labelColor) {
        this.boardResId = boardResId;
        this.blackResId = blackResId;
        this.whiteResId = whiteResId;
        this.frames = frames;
        this.labelColor = labelColor;
    }
}
