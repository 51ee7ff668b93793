/*
 * Sets only the board image; everything else comes from IconSet's defaults.
 */
package app.controller;

import elmelio.reversi.revival.R;

/**
 * Green board with flipping black and white discs.
 */
public final class GreenSkin extends GameSkin {
    public GreenSkin() {
        this.skinDrawable = R.drawable.board_green;
    }
}
