/*
 * Opens the rename dialog, prefilled with the title and category split out of the game's stored
 * Title, and offers the store's categories. A RenameGameCallback, bound to this game and its
 * button, receives the new values. A StoreCategoryCallback bound to the same store goes along as
 * the category callback.
 */
package app.jalsabex;

import android.view.View;
import android.widget.Button;

import elmelio.reversi.revival.ReversiAppActivity;
import elmelio.ui.games.GameStore;
import elmelio.ui.games.SavedBoardGame;
import util.StoreCategoryCallback;

/**
 * Opens the dialog that changes a saved game's title and category.
 */
public final class GameTitleListener implements View.OnClickListener {
    public final ReversiAppActivity activity;
    public final GameStore gameStore;
    public final SavedBoardGame game;
    public final Button gameButton;

    public GameTitleListener(ReversiAppActivity activity, GameStore gameStore, SavedBoardGame game, Button gameButton) {
        this.activity = activity;
        this.gameStore = gameStore;
        this.game = game;
        this.gameButton = gameButton;
    }

    @Override
    public final void onClick(View view) {
        // A Title with no line break gives a null category, and the whole Title becomes the title.
        RenameGameDialog.show(activity, GameTitles.title(game.Title), GameTitles.category(game.Title), gameStore.getSavedGameCategories(),
                new RenameGameCallback(game, gameStore, gameButton), new StoreCategoryCallback(gameStore));
    }
}
