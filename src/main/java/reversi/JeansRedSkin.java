/*
 * Skin that sets only the board drawable and leaves the other IconSet fields as they are.
 */
package reversi;

import app.controller.IconSet;
import elmelio.reversi.revival.R;

/**
 * Red jeans board with flipping black and white discs.
 */
public final class JeansRedSkin extends IconSet {
    public JeansRedSkin() {
        this.skinDrawable = R.drawable.board_jeans_red;
    }
}
