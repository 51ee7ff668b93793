/*
 * Deletes one game from the game list dialog: a click first removes the game's row from the list
 * layout, then removes the game from the store. Because the view goes first, the row is gone even
 * if removeGame then throws.
 */
package app.jalsabex;

import android.view.View;
import android.widget.LinearLayout;

import elmelio.ui.games.GameStore;
import elmelio.ui.games.SavedBoardGame;

public final class RemoveGameClickListener implements View.OnClickListener {

    public final LinearLayout gameList;

    public final LinearLayout gameRow;

    public final GameStore gameStore;

    public final SavedBoardGame game;

    public RemoveGameClickListener(LinearLayout gameList, LinearLayout gameRow, GameStore gameStore, SavedBoardGame game) {
        this.gameList = gameList;
        this.gameRow = gameRow;
        this.gameStore = gameStore;
        this.game = game;
    }

    @Override
    public final void onClick(View view) {
        this.gameList.removeView(this.gameRow);
        this.gameStore.removeGame(this.game);
    }
}
