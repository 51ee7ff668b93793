/*
 * Base class for skins, whose getIcons() returns the skin itself as its IconSet.
 */
package app.controller;

/**
 * A skin that also hands out its icons for screens around the board.
 */
public abstract class GameSkin extends IconSet {
    /** Icons used where no skin is chosen. */
    public static final IconSet defaultIcons = new IconSet();

    public IconSet getIcons() {
        return this;
    }
}
