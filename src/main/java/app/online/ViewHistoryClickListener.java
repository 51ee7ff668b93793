/*
 * Closes the online dialog, clears the static OnlineGameDialog.currentDialog so it no longer
 * refers to the closed dialog, and opens the games history for the session's activity and host.
 */
package app.online;

import android.view.View;

import app.controller.ReversiServices;
import social.GamesHistoryDialog;

/**
 * Shows the online games played; closing the list comes back to the online menu.
 */
public final class ViewHistoryClickListener implements View.OnClickListener {
   public final OnlineGameDialog dialog;
   public final ReversiServices session;

   public ViewHistoryClickListener(OnlineGameDialog dialog, ReversiServices session) {
      this.dialog = dialog;
      this.session = session;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.dismiss();
      OnlineGameDialog.currentDialog = null;
      GamesHistoryDialog.show(this.session.activity, this.session.host, true);
   }
}
