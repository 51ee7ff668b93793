/*
 * Skin that sets only the board drawable and leaves the other IconSet fields as they are.
 */
package reversi;

import app.controller.IconSet;
import elmelio.reversi.revival.R;

/**
 * Light green board with flipping black and white discs.
 */
public final class LightGreenSkin extends IconSet {
    public LightGreenSkin() {
        this.skinDrawable = R.drawable.board_lgreen;
    }
}
