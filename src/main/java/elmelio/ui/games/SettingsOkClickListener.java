/*
 * On OK, each checkbox that is present and visible is written to its key through one editor that
 * is committed once. The undo box is stored inverted, and the seek bar, if shown, sets the
 * difficulty; then the dialog is dismissed and closed is called. Controls the screen has hidden
 * are skipped, so their stored values stay as they were.
 */
package elmelio.ui.games;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import app.controller.GameHost;
import elmelio.reversi.revival.R;
import util.Callback;

/**
 * OK of the settings dialog: stores each shown option and the difficulty, closes the dialog and
 * lets the screen apply the changes. Back lets the screen apply only what is already stored.
 */
public final class SettingsOkClickListener implements View.OnClickListener {
    /** The boxes the main screen can show; it always hides the others (options of other games). */
    private static final int[] BOXES = {R.id.immersiveModeBox, R.id.historyBox, R.id.boxFlipHorizontally,
            R.id.playSoundsBox, R.id.highlightCellsBox, R.id.isSinglePlayerBox, R.id.markLastMoveBox};
    /**
     * KEYS[i] is the preference key of BOXES[i], so the two arrays must keep the same order and
     * length.
     */
    private static final String[] KEYS = {"KEY_IMMERSIVE_MODE", "MovesHistoryKey", "FlipBoardHorizontally",
            "PlaySounds", "HighlightCells", "IsSinglePlayer", "UseMarkLastMove"};

    public final GameHost host;
    public final Dialog dialog;
    public final Activity activity;
    public final Callback closed;

    public SettingsOkClickListener(GameHost host, Dialog dialog, Activity activity, Callback closed) {
        this.host = host;
        this.dialog = dialog;
        this.activity = activity;
        this.closed = closed;
        // Back closes the dialog without storing the boxes; the screen still applies what is
        // stored (the skin arrows store at once) and resumes the clock.
        dialog.setOnCancelListener(d -> closed.call(dialog));
    }

    @Override
    public void onClick(View view) {
        SharedPreferences.Editor editor = host.prefs.edit();
        // Writing only shown boxes keeps a hidden box, such as another game's option, from
        // overwriting its stored value with the default state of the unseen control.
        for (int i = 0; i < BOXES.length; i++) {
            if (shown(BOXES[i]))
                editor.putBoolean(KEYS[i], ((CheckBox) dialog.findViewById(BOXES[i])).isChecked());
        }
        // The box offers undo; the preference disables it.
        if (shown(R.id.enableUndoBox))
            editor.putBoolean("DisableUndoMove", !((CheckBox) dialog.findViewById(R.id.enableUndoBox)).isChecked());
        editor.commit();
        // The bar starts at 0, so its progress is an offset: with minDifficulty 1, a progress of 2
        // sets difficulty 3.
        if (shown(R.id.difficultySeekBar))
            host.setDifficulty(((SeekBar) dialog.findViewById(R.id.difficultySeekBar)).getProgress() + host.minDifficulty);
        // dismiss does not fire the cancel listener set in the constructor, so closed is called
        // exactly once on this path.
        dialog.dismiss();
        closed.call(dialog);
    }

    /**
     * A control missing from the layout (null) counts as not shown, and so do INVISIBLE and GONE.
     */
    private boolean shown(int viewId) {
        View view = dialog.findViewById(viewId);
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
