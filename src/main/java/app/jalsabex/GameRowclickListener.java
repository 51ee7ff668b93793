/*
 * Toggles an expanded panel under a saved game's row. The first tap builds a vertical panel, with
 * an optional board preview above a bar of action buttons, and adds it to the row. The next tap
 * removes it. The panel field is the only state and tells the two taps apart. The buttons reuse
 * listeners made elsewhere, and play goes through the action menu's SavedGameMenuListener just as
 * the menu item does.
 */
package app.jalsabex;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.controller.BoardPreview;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import elmelio.ui.games.GameStore;
import ui.DisplayUtils;

/**
 * A tap on a saved game's row opens it: its board, and the buttons play, analyse, rename, compose
 * from it and remove. A game from outside the app has no board to show, analyse or compose from.
 * Another tap closes the row.
 */
public final class GameRowclickListener implements View.OnClickListener {
    public final LinearLayout gameRow;
    public final Button button;
    public final ReversiAppActivity activity;
    public final BoardPreview preview;
    public final GameActionMenu menu;
    public final AnalyseGameClickListener analyse;
    public final ComposeBoardClickListener compose;
    public final boolean isExternal;
    public final GameTitleListener title;
    public final RemoveGameClickListener remove;
    /**
     * The expanded panel while it is shown, null while the row is closed.
     */
    public LinearLayout panel;

    public GameRowclickListener(LinearLayout gameRow, Button button, ReversiAppActivity activity, BoardPreview preview, GameStore gameStore, GameActionMenu menu, AnalyseGameClickListener analyse, ComposeBoardClickListener compose, boolean isExternal, GameTitleListener title, RemoveGameClickListener remove) {
        this.gameRow = gameRow;
        this.button = button;
        this.activity = activity;
        this.preview = preview;
        this.menu = menu;
        this.analyse = analyse;
        this.compose = compose;
        this.isExternal = isExternal;
        this.title = title;
        this.remove = remove;
    }

    @Override
    public final void onClick(View view) {
        // A second tap removes the panel and returns, so the panel is rebuilt from scratch on the
        // next tap.
        if (panel != null) {
            gameRow.removeView(panel);
            panel = null;
            return;
        }
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        if (!isExternal) {
            View board = preview.createView(activity);
            // The preview is a square 240 dp wide, converted to pixels for the current screen
            // density.
            int size = (int) DisplayUtils.dpToPx(240.0F, activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            board.setLayoutParams(params);
            panel.addView(board);
        }
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        // Play calls the action menu's listener with item 0 and the play text, so it behaves
        // exactly like choosing the first menu item.
        addButton(bar, R.string.term_button_play, v -> menu.listener.onItemSelected(0, R.string.term_button_play));
        if (!isExternal) {
            addButton(bar, R.string.term_button_analyse, analyse);
            addButton(bar, R.string.term_menu_my_game_position, compose);
        }
        addButton(bar, R.string.term_button_rename, title);
        addButton(bar, R.string.term_button_remove, remove);
        panel.addView(bar);
        gameRow.addView(panel);
    }

    private void addButton(LinearLayout bar, int textId, View.OnClickListener listener) {
        Button action = new Button(activity);
        // A width of 0 with weight 1 shares the bar equally: five buttons for a game from this
        // app, three for an external one.
        action.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        action.setBackgroundResource(R.drawable.menu_dialog_button);
        // The text colour is copied from the row's button so the action buttons match it.
        action.setTextColor(button.getCurrentTextColor());
        action.setTextSize(12.0F);
        action.setText(textId);
        action.setOnClickListener(listener);
        bar.addView(action);
    }
}
