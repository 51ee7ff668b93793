/*
 * Opens the board composer for a saved game from the game list dialog. A click hands the game to
 * the GameManager singleton, starts ComposeBoardActivity and dismisses the list dialog.
 */
package app.jalsabex;

import android.content.Intent;
import android.view.View;

import util.GameManager;
import elmelio.reversi.revival.ReversiAppActivity;
import elmelio.ui.games.ComposeBoardActivity;
import elmelio.ui.games.SavedBoardGame;

public final class ComposeBoardClickListener implements View.OnClickListener {

    public final SavedBoardGame game;

    public final ReversiAppActivity activity;

    public final GameListDialog gameDialog;

    public ComposeBoardClickListener(SavedBoardGame game, ReversiAppActivity activity, GameListDialog gameDialog) {
        this.game = game;
        this.activity = activity;
        this.gameDialog = gameDialog;
    }

    @Override
    public final void onClick(View view) {
        // The Intent carries no extras, so the game must be handed over through GameManager before
        // the activity starts.
        GameManager.instance.setComposedGame(this.game);
        activity.startActivity(new Intent(this.activity, ComposeBoardActivity.class));
        this.gameDialog.dismiss();
    }
}
