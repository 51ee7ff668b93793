/*
 * Holds a skin's resource ids. getTheme() builds the board view's Theme from them on its first
 * call and caches it; getBoardSize() gives the board's size.
 */
package app.controller;

import android.graphics.Color;

import elmelio.reversi.revival.R;

/**
 * A skin: its image in the skin chooser, its board image and the disc icons of both sides. A skin
 * that sets no theme of its own gets flipping black and white discs on its board image.
 */
public class IconSet {
    /** Image of the skin on the settings skin button. */
    public int iconResId;
    /** The board image. */
    public int skinDrawable;
    /** Icons of the first (white) and second (black) side, as in score headers. */
    public int firstIcon = R.drawable.disc_white;
    public int secondIcon = R.drawable.disc_black;
    protected Theme theme;

    /** Board width and height in cells. */
    public static final class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public Theme getTheme() {
        // Built once with 5 flip frames and white labels, so skinDrawable must be set before the
        // first call; a subclass that sets theme itself keeps its own.
        if (theme == null)
            theme = new Theme(skinDrawable, R.drawable.disc_flip_black, R.drawable.disc_flip_black, 5, Color.WHITE);
        return theme;
    }

    public Size getBoardSize() {
        // Always 8 by 8, and a new object on each call.
        return new Size(8, 8);
    }
}
