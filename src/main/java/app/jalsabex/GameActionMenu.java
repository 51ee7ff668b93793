/*
 * Builds a fresh popup menu for one saved game each time its button is clicked or long-pressed.
 * The items go in a fixed order, and a single SavedGameMenuListener, made once in the constructor,
 * handles whichever item is picked. The menu's cancel button closes it through MenuCancelListener.
 */
package app.jalsabex;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import elmelio.reversi.revival.ReversiAppActivity.LoadHandler;
import elmelio.ui.games.GameStore;
import elmelio.ui.games.SavedBoardGame;
import menu.MenuCancelListener;
import menu.MenuDialog;

/**
 * The menu of one saved game: play, analyse, rename, compose from its position, remove. A long
 * press on the game's row opens it.
 */
public final class GameActionMenu implements View.OnClickListener, View.OnLongClickListener {
    public final ReversiAppActivity activity;
    public final SavedGameMenuListener listener;

    public GameActionMenu(ReversiAppActivity activity, ReversiAppActivity parentActivity, GameStore gameStore, List savedGames, SavedBoardGame game, GameListDialog dialog, LinearLayout gameList, LoadHandler loadHandler, LinearLayout gameRow, Button button) {
        this.activity = activity;
        // The listener gets everything any menu item may need, and every menu opened from this row
        // shares it.
        this.listener = new SavedGameMenuListener(loadHandler, game, dialog, gameStore, parentActivity, button, savedGames, gameList, gameRow);
        // Only the long press is registered here.
        button.setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        MenuDialog menu = new MenuDialog(activity);
        // The order of these items gives their positions. GameRowclickListener's play button calls
        // the same listener with 0 and the play text, so play must stay first.
        menu.addItem(R.string.term_button_play, false, false);
        menu.addItem(R.string.term_button_analyse, false, false);
        menu.addItem(R.string.term_button_rename, false, false);
        menu.addItem(R.string.term_menu_my_game_position, false, false);
        menu.addItem(R.string.term_button_remove, false, false);
        menu.listener = listener;
        menu.findViewById(R.id.dialogButtonCancel).setOnClickListener(new MenuCancelListener(menu));
        menu.show();
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true consumes the long press, so no ordinary click follows it.
        onClick(view);
        return true;
    }
}
