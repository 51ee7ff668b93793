/*
 * Skin that sets only the board drawable and leaves the other IconSet fields as they are.
 */
package reversi;

import app.controller.IconSet;
import elmelio.reversi.revival.R;

/**
 * Blue jeans board with flipping black and white discs.
 */
public final class JeansBlueSkin extends IconSet {
    public JeansBlueSkin() {
        this.skinDrawable = R.drawable.board_jeans_blue;
    }
}
