/*
 * Handles the save dialog's answer for a new game. The title and category are written into the
 * game's Title, and the category is put into the store's preferences. The game is then added and
 * the store saved, and a toast confirms the save.
 */
package app.jalsabex;

import android.content.Context;
import android.widget.Toast;

import elmelio.reversi.revival.R;
import elmelio.ui.games.GameStore;
import elmelio.ui.games.SavedBoardGame;

/**
 * OK of the save dialog: stores the new game under its title and category, and remembers the
 * category for the next save.
 */
public final class StoreNewGameCallback implements RenameCallback {
    public final SavedBoardGame game;
    public final GameStore gameStore;
    public final Context context;

    public StoreNewGameCallback(SavedBoardGame game, GameStore gameStore, Context context) {
        this.game = game;
        this.gameStore = gameStore;
        this.context = context;
    }

    @Override
    public final void onRenamed(String title, String category) {
        GameTitles.set(game, category, title);
        // commit writes the preference synchronously, before the game is added.
        gameStore.prefs.edit().putString("SavedGamesLastCategoryKey2", category).commit();
        // The game is added only after its Title is set, so the store receives it together with
        // its category.
        gameStore.addGame(game);
        gameStore.save();
        Toast.makeText(context, R.string.term_choose_game_saved, Toast.LENGTH_SHORT).show();
    }
}
