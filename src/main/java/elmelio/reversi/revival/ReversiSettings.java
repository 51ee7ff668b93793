/*
 * Configures the board game settings for Reversi: a difficulty range of 1 to 5 starting at 1, five
 * board skins, online and Bluetooth play, and figure images taken from the chosen skin.
 */
package elmelio.reversi.revival;

import android.app.Activity;

import elmelio.ui.games.BoardGameSettings;
import elmelio.ui.games.SavedBoardGame;
import elmelio.ui.games.SavedGameViewController;

public class ReversiSettings extends BoardGameSettings {

    public ReversiSettings(Activity context) {
        super(context);

        this.MinDifficultyValue = 1;
        this.DefaultDifficultyValue = 1;
        this.MaxDifficultyValue = 5;

        this.UseStatsTime = true;
        this.IsNewGameDialogEnabled = true;

        // Each skin is an anonymous ReversiSkin whose initializer sets only its board drawable, so
        // getReversiSkin's cast holds for every skin added here.
        this.addSkin(new ReversiSkin() {{
            this.SkinResourceID = R.drawable.board_red;
        }});
        this.addSkin(new ReversiSkin() {{
            this.SkinResourceID = R.drawable.board_blue;
        }});
        this.addSkin(new ReversiSkin() {{
            this.SkinResourceID = R.drawable.board_lgreen;
        }});
        this.addSkin(new ReversiSkin() {{
            this.SkinResourceID = R.drawable.board_green;
        }});
        this.addSkin(new ReversiSkin() {{
            this.SkinResourceID = R.drawable.board_helloween;
        }});
        this.defaultSkin = 2;

        this.UseOnline = true;
        this.UseDisablingUndoMove = true;
        this.UseBluetooth = true;
    }

    @Override
    public SavedGameViewController getSavedGameViewController(SavedBoardGame savedGame) {
        return null;
    }

    /**
     * Both figure images come from the chosen skin's new-game resources, so the chosen skin must
     * be a ReversiSkin.
     */
    @Override
    public int getWhiteFigureResID() {
        return getReversiSkin().getResources().newGameWhite;
    }

    @Override
    public int getBlackFigureResID() {
        return getReversiSkin().getResources().newGameBlack;
    }

    @Override
    public int getWhiteFigureDescResID() {
        return R.string.term_new_game_white;
    }

    @Override
    public int getBlackFigureDescResID() {
        return R.string.term_new_game_black;
    }

    public ReversiSkin getReversiSkin() {
        return (ReversiSkin)this.getChosenSkin();
    }
}
