/*
 * Closes the online menu, clears its currentDialog reference and the global online flag, signs the
 * session out, and refreshes the main screen's buttons.
 */
package app.online;

import android.view.View;

import app.controller.ReversiServices;

/**
 * Leaves online play: the menu closes and the player is signed out, back to games on this device.
 */
public final class OfflineClickListener implements View.OnClickListener {
   public final OnlineGameDialog dialog;
   public final ReversiServices session;

   public OfflineClickListener(OnlineGameDialog dialog, ReversiServices session) {
      this.dialog = dialog;
      this.session = session;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.dismiss();
      OnlineGameDialog.currentDialog = null;
      this.session.signOut();
      // The flag is cleared before updateButtons, so the buttons reflect offline play.
      util.GameManager.isOnline = false;
      this.session.activity.updateButtons();
   }
}
