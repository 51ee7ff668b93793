/*
 * Skin that sets its board and a Theme built from that board with the black and white disc
 * drawables; secondIcon is not set here.
 */
package reversi;

import android.graphics.Color;

import app.controller.IconSet;
import app.controller.Theme;
import elmelio.reversi.revival.R;

/**
 * Orange board with black and white discs that do not flip.
 */
public final class HalloweenSkin extends IconSet {
    public HalloweenSkin() {
        this.skinDrawable = R.drawable.board_helloween;
        this.theme = new Theme(skinDrawable, R.drawable.disc_black, R.drawable.disc_white, 1, Color.BLACK);
    }
}
