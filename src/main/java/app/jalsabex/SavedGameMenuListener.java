/*
 * Acts on the entries of a saved game's action menu in the game list dialog. Each entry is
 * identified by the string resource id of its label; position is ignored and an unknown id does
 * nothing. Play, analyse and compose close the list dialog after acting. Rename leaves it open so
 * RenameGameCallback can update the row's button.
 */
package app.jalsabex;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import menu.MenuListener;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import elmelio.reversi.revival.ReversiAppActivity.LoadHandler;
import elmelio.ui.games.BoardGameReviewActivity;
import elmelio.ui.games.ComposeBoardActivity;
import elmelio.ui.games.GameStore;
import elmelio.ui.games.SavedBoardGame;
import ui.BaseDialog;
import util.StoreCategoryCallback;
import util.GameManager;

public final class SavedGameMenuListener implements MenuListener {

    public final LoadHandler handler;
    public final SavedBoardGame game;
    public final GameListDialog dialog;
    public final GameStore gameStore;
    public final ReversiAppActivity activity;
    public final Button renameButton;
    public final List savedGames;
    public final LinearLayout gameList;
    public final LinearLayout gameRow;

    public SavedGameMenuListener(LoadHandler handler, SavedBoardGame game, GameListDialog dialog, GameStore gameStore, ReversiAppActivity activity, Button renameButton, List savedGames, LinearLayout gameList, LinearLayout gameRow) {
        this.handler = handler;
        this.game = game;
        this.dialog = dialog;
        this.gameStore = gameStore;
        this.activity = activity;
        this.renameButton = renameButton;
        this.savedGames = savedGames;
        this.gameList = gameList;
        this.gameRow = gameRow;
    }

    @Override
    public final void onItemSelected(int position, int itemId) {
        SavedBoardGame theGame = this.game;
        // Loading runs through the handler's activity's game controller. Any exception is reported
        // in an error message dialog and printed, and the list dialog closes either way.
        if (itemId == R.string.term_button_play) {
            LoadHandler handler = this.handler;
            try {
                handler.activity.gameController.loadGame(theGame);
            } catch (Exception e) {
                BaseDialog.showMessage(handler.context, R.string.term_error_header,
                        R.string.term_error_message_imposible_load_game, R.string.term_button_cancel);
                e.printStackTrace();
            }
            this.dialog.dismiss();
            return;
        }
        if (itemId == R.string.term_button_analyse) {
            // As in AnalyseGameClickListener, the Intent has no extras, so the game goes through
            // gameStore.currentGame, which is set first.
            gameStore.currentGame = theGame;
            activity.startActivity(new Intent(activity, BoardGameReviewActivity.class));
            this.dialog.dismiss();
            return;
        }
        if (itemId == R.string.term_button_rename) {
            // The rename dialog gets the title and category parts of the game's title separately,
            // plus the store's saved categories. New categories made there reach the store through
            // StoreCategoryCallback.
            List<String> categories = gameStore.getSavedGameCategories();
            RenameGameDialog.show(activity, GameTitles.title(theGame.Title), GameTitles.category(theGame.Title), categories,
                    new RenameGameCallback(theGame, gameStore, this.renameButton), new StoreCategoryCallback(gameStore));
            return;
        }
        if (itemId == R.string.term_menu_my_game_position) {
            GameManager.instance.setComposedGame(theGame);
            activity.startActivity(new Intent(activity, ComposeBoardActivity.class));
            this.dialog.dismiss();
            return;
        }
        if (itemId == R.string.term_button_remove) {
            // The game is removed from the list passed in and its row from the layout, and then
            // the store is saved.
            savedGames.remove(theGame);
            gameList.removeView(gameRow);
            gameStore.save();
        }
    }
}
