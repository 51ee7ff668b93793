/*
 * Fills the list from host.getHistory(), walking from the last entry down to the first, so the
 * list's last entry is shown at the top. Each row is a button that is enabled only when its game
 * has a saved game. A click hands that game over through host.currentGame, starts the review
 * activity and dismisses the list. Cancel and Back both cancel the dialog. Only when the list was
 * opened from the online menu does cancelling reopen that menu.
 */
package social;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import app.controller.GameHost;
import app.online.OnlineGameDialog;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import elmelio.ui.games.BoardGameReviewActivity;
import elmelio.ui.games.SavedGameInfo;

/**
 * The online games played, newest first: opponent, rating, result and when. Choosing one opens it
 * in the review screen. Opened from the online menu, closing it goes back to that menu.
 */
public final class GamesHistoryDialog extends ui.BaseDialog {
   public GamesHistoryDialog(Activity activity) {
      super(activity, R.layout.games_history_dialog, R.drawable.message_box);
   }

   public static void show(final ReversiAppActivity activity, final GameHost host, final boolean fromOnlineMenu) {
      final GamesHistoryDialog dialog = new GamesHistoryDialog(activity);
      LinearLayout list = dialog.findViewById(R.id.historyList);
      List<SavedGameInfo> games = host.getHistory();
      // An empty history gets one disabled placeholder button, and the loop below then adds
      // nothing.
      if (games.isEmpty()) {
         Button none = new Button(activity);
         none.setText(R.string.term_message_no_games);
         none.setEnabled(false);
         list.addView(none);
      }
      for (int i = games.size() - 1; i >= 0; i--) {
         final SavedGameInfo game = games.get(i);
         Button row = new Button(activity);
         // The sign of addedWinPoints picks the label: any positive value is a win, any negative
         // value a loss, zero a draw.
         String result = game.addedWinPoints > 0 ? activity.getString(R.string.term_history_won)
               : game.addedWinPoints < 0 ? activity.getString(R.string.term_history_lost) : activity.getString(R.string.term_history_draw);
         row.setText(activity.getString(R.string.term_history_row, game.PlayerName, game.getPlayerELO(), result,
               String.format("%+.1f", game.addedELO), game.getEndTime(), game.getDuration()));
         // Rows without a saved game stay visible but cannot be opened.
         row.setEnabled(game.savedGame != null);
         row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The Intent carries no extras, so the game is handed to the review screen only
               // through host.currentGame.
               host.currentGame = game.savedGame;
               activity.startActivity(new Intent(activity, BoardGameReviewActivity.class));
               // dismiss, not cancel, is used here, so the cancel listener does not reopen the
               // online menu on top of the review.
               dialog.dismiss();
            }
         });
         list.addView(row);
      }
      // Closing cancels, as Back does, so that a list opened from the online menu goes back to it.
      dialog.findViewById(R.id.dialogButtonCancel).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dialog.cancel();
         }
      });
      // Without fromOnlineMenu no cancel listener is set, and closing simply closes the list.
      if (fromOnlineMenu) {
         dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
               OnlineGameDialog.showOnlineGameDialog(activity, host, activity.onlineService);
            }
         });
      }
      ui.BaseDialog.showDialog(activity, dialog);
   }
}
