/*
 * A single-method callback that GameStarter calls with WHITE or BLACK.
 */
package elmelio.ui.games;

import core.Color2;

/**
 * Told the colour the player chose for a game against the computer.
 */
public interface ColorChoiceListener {
    void onColorChosen(Color2 color);
}
