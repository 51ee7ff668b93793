/*
 * A plain base holding what a game screen needs: its activity, the activity to notify, the sound
 * player, and two flags about the current game.
 */
package elmelio.ui.games;

import elmelio.reversi.revival.ReversiAppActivity;
import view.SoundPlayer;

/**
 * What a game screen shares with the activity that shows it.
 */
public abstract class BoardGameScreen {
    public ReversiAppActivity activity;
    /** Told to refresh its buttons when a game starts or stops. */
    public ReversiAppActivity hostActivity;
    public SoundPlayer sounds;
    /** The second side is the computer. */
    public boolean isSinglePlayer;
    /** The player beat the computer, or the online opponent, in the game that ended last. */
    public boolean won;
}
