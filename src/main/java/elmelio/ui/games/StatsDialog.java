/*
 * Builds one block of text and sets it into the stats layout of a BaseDialog. It holds one line
 * per level that has a record, in ascending level order, then a blank line and the rating, games,
 * results and score from the host's PlayerStats.
 */
package elmelio.ui.games;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import app.controller.GameHost;
import app.model.GameRecord;
import core.PlayerStats;
import elmelio.reversi.revival.R;
import ui.BaseDialog;
import util.Callback;

/**
 * The player's statistics: the results against the computer level by level (with the fastest
 * win), then the online rating, results and score. Closing it calls closed.
 */
public final class StatsDialog {
    public static void show(Activity activity, GameHost host, Callback closed) {
        BaseDialog dialog = new BaseDialog(activity, R.layout.stats_dialog, R.drawable.bkg_control_box);
        StringBuilder text = new StringBuilder();
        // The map's key order is not relied on: the keys are copied and sorted, so levels stored
        // as 3, 1, 2 are listed as 1, 2, 3.
        ArrayList<Integer> levels = new ArrayList<>(host.getRecords().records.keySet());
        Collections.sort(levels);
        for (int level : levels) {
            GameRecord record = host.getRecords().records.get(level);
            text.append(activity.getString(R.string.term_stats_level)).append(' ').append(level).append(": ")
                    .append(results(activity, record.wins, record.losses, record.draws));
            // A bestTime of 0 or less counts as no recorded time, and the best-time part is left
            // out.
            if (record.bestTime > 0) {
                // bestTime is in milliseconds, and integer division drops the rest: 125400 gives
                // 125 seconds, shown as 02:05. Minutes are not capped at 59, so 3725 seconds shows
                // as 62:05.
                long seconds = record.bestTime / 1000L;
                text.append(", ").append(activity.getString(R.string.term_stats_best_time))
                        .append(String.format(" %02d:%02d", seconds / 60L, seconds % 60L));
            }
            text.append('\n');
        }
        PlayerStats stats = host.getStats();
        // The cast drops any fraction of the rating, so 1523.8 shows as 1523.
        text.append('\n').append(activity.getString(R.string.term_stats_rating)).append(": ").append((int) stats.rating)
                .append('\n').append(activity.getString(R.string.term_stats_games)).append(": ").append(stats.getGamesPlayed())
                .append(" (").append(results(activity, stats.wins, stats.losses, stats.draws)).append(')')
                .append('\n').append(activity.getString(R.string.term_stats_score)).append(": ").append(stats.getScore());
        ((TextView) dialog.findViewById(R.id.statsText)).setText(text);
        dialog.findViewById(R.id.dialogButtonOK).setOnClickListener(view -> dialog.dismiss());
        // OK, Back and a tap outside all end in dismiss, so this listener is the one place closed
        // is called, once per closing.
        dialog.setOnDismissListener(d -> closed.call(dialog));
        BaseDialog.showDialog(activity, dialog);
    }

    /**
     * Joins the three localized labels with their counts in a fixed order, e.g. wins label + " 5,
     * " + losses label + " 2, " + draws label + " 1".
     */
    private static String results(Activity activity, int wins, int losses, int draws) {
        return activity.getString(R.string.term_stats_wins) + " " + wins + ", " + activity.getString(R.string.term_stats_losses)
                + " " + losses + ", " + activity.getString(R.string.term_stats_draws) + " " + draws;
    }
}
