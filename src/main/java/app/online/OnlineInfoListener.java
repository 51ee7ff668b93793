/*
 * Shows the player's online id, plus the e-mail when it is known, in a message box. At the same
 * moment it makes the restore and reset buttons of the enclosing dialog visible, so they appear
 * once this info has been opened.
 */
package app.online;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import app.controller.GameHost;
import core.PlayerStats;
import elmelio.reversi.revival.R;
import ui.BaseDialog;

/**
 * Shows the account behind the online record (id and e-mail) and offers to reset or restore it.
 */
public final class OnlineInfoListener implements View.OnClickListener {
   public final GameHost host;
   public final PlayerStats stats;
   public final Button restoreButton;
   public final Button resetButton;
   public final OnlineGame owner;
   public final Dialog dialog;

   public OnlineInfoListener(GameHost host, PlayerStats stats, Button restoreButton, Button resetButton, OnlineGame owner, Dialog dialog) {
      this.host = host;
      this.stats = stats;
      this.restoreButton = restoreButton;
      this.resetButton = resetButton;
      this.owner = owner;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.restoreButton.setVisibility(View.VISIBLE);
      this.resetButton.setVisibility(View.VISIBLE);
      // With a null email the message is "ID: " and the id alone; otherwise the e-mail follows on
      // a second line.
      String info = "ID: " + this.stats.playerId + (this.stats.email != null ? "\n" + this.stats.email : "");
      // The texts are resolved through the owner's activity, which is also the message's context.
      BaseDialog.showMessage(this.owner.activity, this.owner.activity.getString(R.string.term_online_about_me), info,
            this.owner.activity.getString(R.string.term_button_ok));
   }
}
