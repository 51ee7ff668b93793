/*
 * Builds, without showing it, a Runnable that shows the game-over dialog when run, so the caller
 * picks the moment. The text comes from messageId. In an online game a second line is appended
 * with the host's rating and Elo change.
 */
package shared;

import android.app.Activity;
import android.app.AlertDialog;

import app.controller.GameHost;
import app.controller.ReversiServices;
import core.PlayerStats;
import elmelio.reversi.revival.R;
import monetization.AdsManager;
import ui.BaseDialog;
import util.Callback;
import util.GameManager;

/**
 * The dialog at the end of a game: who won and, online, the player's new rating. Once it is closed
 * a player who did not win gets the interstitial step; closed is called after it.
 */
public final class ResultDialogs {
    public static Runnable create(Activity activity, ReversiServices services, GameHost host, int messageId,
                                  boolean lost, Callback closed) {
        return () -> {
            String message = activity.getString(messageId);
            if (GameManager.isOnline) {
                PlayerStats stats = host.getStats();
                // The int casts drop fractions toward zero, so an Elo change of -3.6 shows as -3.
                message += "\n" + activity.getString(R.string.term_message_rating, (int) stats.rating, (int) stats.eloChange);
            }
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.term_message_header_game_over)
                    .setMessage(message).setPositiveButton(R.string.term_button_ok, null).create();
            // Dismissal drives what follows, not the OK button, so Back or a touch outside also
            // leads on.
            dialog.setOnDismissListener(d -> {
                // On a loss, closed is handed to showInterstitial even when it is null. Otherwise
                // a null closed is skipped.
                if (lost)
                    AdsManager.getInstance().showInterstitial(closed);
                else if (closed != null)
                    closed.call(dialog);
            });
            BaseDialog.showDialog(activity, dialog);
        };
    }
}
