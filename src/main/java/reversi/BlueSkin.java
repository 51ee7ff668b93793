/*
 * Skin with its own board and second icon, and a Theme built from that board plus the blue and
 * white disc drawables.
 */
package reversi;

import android.graphics.Color;

import app.controller.IconSet;
import app.controller.Theme;
import elmelio.reversi.revival.R;

/**
 * Blue board with blue and white discs that do not flip.
 */
public final class BlueSkin extends IconSet {
    public BlueSkin() {
        this.skinDrawable = R.drawable.board_blue;
        this.secondIcon = R.drawable.disc_blue;
        this.theme = new Theme(skinDrawable, R.drawable.disc_blue, R.drawable.disc_white, 1, Color.WHITE);
    }
}
