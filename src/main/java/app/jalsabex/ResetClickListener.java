/*
 * Wipes the game store and reopens the game list. Both the game list and the per-category index
 * are cleared and then saved. The old dialog is then closed and a fresh GameListDialog is shown.
 */
package app.jalsabex;

import android.view.View;

import elmelio.reversi.revival.ReversiAppActivity;
import elmelio.reversi.revival.ReversiAppActivity.LoadHandler;
import elmelio.ui.games.GameStore;

/**
 * Reset of the game list: every saved game is removed, and the list opens again, empty.
 */
public final class ResetClickListener implements View.OnClickListener {
    public final LoadHandler loadHandler;
    public final ReversiAppActivity activity;
    public final GameStore gameStore;
    public final GameListDialog dialog;

    public ResetClickListener(LoadHandler loadHandler, ReversiAppActivity activity, GameStore gameStore, GameListDialog dialog) {
        this.loadHandler = loadHandler;
        this.activity = activity;
        this.gameStore = gameStore;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        gameStore.getGames().clear();
        // Both collections are cleared, so the category index keeps no games that the list no
        // longer holds.
        gameStore.gamesByCategory.clear();
        gameStore.save();
        // The old dialog is dismissed first, so only the reopened, empty list stays on screen.
        dialog.dismiss();
        GameListDialog.show(activity, activity, gameStore, loadHandler);
    }
}
