/*
 * Keeps the level label and the bar's spoken description in step with the thumb on every progress
 * change, whether the change comes from the user or from code. Touch start and touch stop are
 * ignored.
 */
package elmelio.ui.games;

import android.app.Activity;
import android.app.Dialog;
import android.widget.SeekBar;
import android.widget.TextView;

import app.controller.GameHost;
import elmelio.reversi.revival.R;

/**
 * Shows the level the difficulty bar points at ("level 5"); OK stores it.
 */
public final class DifficultyChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final GameHost host;
    public final Activity activity;
    public final Dialog dialog;
    public final TextView level;
    public final SeekBar bar;

    public DifficultyChangeListener(GameHost host, Activity activity, Dialog dialog, TextView level, SeekBar bar) {
        this.host = host;
        this.activity = activity;
        this.dialog = dialog;
        this.level = level;
        this.bar = bar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar starts at 0 for minDifficulty, whose level is 1.
        String text = host.resources.getString(R.string.term_stats_level).toLowerCase() + " " + (progress + 1);
        // With progress 4, the text is the level term in lower case, a space, and then 5.
        level.setText(text);
        // The content description is what screen readers announce, so it follows the label.
        bar.setContentDescription(text);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
