/*
 * Skin with its own board, a violet second icon, and a Theme that uses the same violet flip
 * drawable for both disc sides.
 */
package reversi;

import android.graphics.Color;

import app.controller.IconSet;
import app.controller.Theme;
import elmelio.reversi.revival.R;

/**
 * Red board with white discs flipping to violet ones.
 */
public final class RedSkin extends IconSet {
    /** The variant is ignored: there is one red skin. */
    public RedSkin(int variant) {
        this.skinDrawable = R.drawable.board_red;
        this.secondIcon = R.drawable.disc_violet;
        this.theme = new Theme(skinDrawable, R.drawable.disc_flip_violet, R.drawable.disc_flip_violet, 5, Color.WHITE);
    }
}
