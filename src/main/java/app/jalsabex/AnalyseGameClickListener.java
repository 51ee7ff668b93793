/*
 * Opens the review screen for one saved game from the game list dialog. A click stores the game as
 * the store's current game, starts BoardGameReviewActivity, then dismisses the list dialog.
 */
package app.jalsabex;

import android.content.Intent;
import android.view.View;

import elmelio.reversi.revival.ReversiAppActivity;
import elmelio.ui.games.BoardGameReviewActivity;
import elmelio.ui.games.GameStore;
import elmelio.ui.games.SavedBoardGame;

public final class AnalyseGameClickListener implements View.OnClickListener {
    public final GameStore gameStore;

    public final SavedBoardGame game;

    public final ReversiAppActivity activity;

    public final GameListDialog dialog;

    public AnalyseGameClickListener(GameStore gameStore, SavedBoardGame game, ReversiAppActivity activity, GameListDialog dialog) {
        this.gameStore = gameStore;
        this.game = game;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The Intent below carries no extras, so the game reaches the review screen only through
        // this field, which is why it is set first.
        this.gameStore.currentGame = this.game;
        activity.startActivity(new Intent(this.activity, BoardGameReviewActivity.class));
        this.dialog.dismiss();
    }
}
