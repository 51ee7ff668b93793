/*
 * Asks for confirmation when its view is clicked and, on Yes, closes the given dialog and has the
 * owning OnlineGame reset the stats; Cancel leaves everything as it was.
 */
package app.online;

import android.app.Dialog;
import android.view.View;

import app.controller.GameHost;
import app.jalsabex.AlertDialogs;
import elmelio.reversi.revival.R;

/**
 * After a confirmation, starts the online record afresh: default rating, no results, no coins.
 */
public final class ResetListener implements View.OnClickListener {
   public final Dialog dialog;
   public final GameHost host;
   public final OnlineGame owner;

   public ResetListener(Dialog dialog, GameHost host, OnlineGame owner) {
      this.dialog = dialog;
      this.host = host;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      // Nothing is reset on this click itself; only the Yes button of the confirmation runs the
      // inner listener, and Cancel is given no listener at all.
      AlertDialogs.showConfirm(this.owner.activity, R.string.term_button_stats_reset, R.string.term_message_are_you_sure,
            R.string.term_button_yes, R.string.term_button_cancel, new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  ResetListener.this.dialog.dismiss();
                  ResetListener.this.owner.resetStats();
               }
            }, null);
   }
}
