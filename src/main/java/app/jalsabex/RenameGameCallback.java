/*
 * Applies a confirmed rename to one saved game and to its button in the game list. GameTitles.set
 * writes the new title and category into the game. Only if it reports success does the store
 * record the category, move the game between category lists, refresh the button label and save.
 */
package app.jalsabex;

import android.text.Spanned;
import android.widget.Button;

import java.util.HashMap;
import java.util.List;

import elmelio.ui.games.GameStore;
import elmelio.ui.games.SavedBoardGame;
import util.StringUtils;

public final class RenameGameCallback implements RenameCallback {

    public final SavedBoardGame game;

    public final GameStore gameStore;

    public final Button gameButton;

    public RenameGameCallback(SavedBoardGame game, GameStore gameStore, Button gameButton) {
        this.game = game;
        this.gameStore = gameStore;
        this.gameButton = gameButton;
    }

    @Override
    public final void onRenamed(String title, String category) {
        SavedBoardGame oldGame = this.game;
        // The old category is read before GameTitles.set changes game.Title, which would otherwise
        // lose it.
        String oldCategory = GameTitles.category(oldGame.Title);
        if (GameTitles.set(oldGame, category, title)) {
            GameStore gameStore = this.gameStore;
            gameStore.setCategory(category);
            HashMap gamesByCategory = gameStore.gamesByCategory;
            // move the game out of its previous category
            if (!StringUtils.isEmpty(oldCategory) && gamesByCategory.containsKey(oldCategory)) {
                ((List) gamesByCategory.get(oldCategory)).remove(oldGame);
            }
            // addGame runs after the removal above, re-adding the game with its updated title.
            gameStore.addGame(oldGame);
            Spanned label = GameListDialog.buildGameLabel(gameStore, oldGame);
            this.gameButton.setText(label);
            gameStore.save();
        }
    }
}
