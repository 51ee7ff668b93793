/*
 * Skin that sets only the board drawable and leaves the other IconSet fields as they are.
 */
package reversi;

import app.controller.IconSet;
import elmelio.reversi.revival.R;

/**
 * Sea blue board with flipping black and white discs.
 */
public final class BahamasSkin extends IconSet {
    public BahamasSkin() {
        this.skinDrawable = R.drawable.board_bahamas;
    }
}
