/*
 * Click handler for the match-opponent button: it closes the online menu, then asks the game
 * manager for a new match.
 */
package app.online;

import android.widget.CheckBox;

import app.board.OnlineGameManager;
import app.controller.GameHost;

public final class MatchOpponentClickListener implements android.view.View.OnClickListener {
   public final GameHost game;
   public final CheckBox advancedCheckBox;
   public final OnlineGameDialog dialog;
   public final GameOwner owner;

   public MatchOpponentClickListener(GameHost game, CheckBox advancedCheckBox, OnlineGameDialog dialog, GameOwner owner) {
      this.game = game;
      this.advancedCheckBox = advancedCheckBox;
      this.dialog = dialog;
      this.owner = owner;
   }

   @Override
   public final void onClick(android.view.View v) {
      advancedCheckBox.isChecked();
      dialog.dismiss();
      // Cleared before the match request so a later menu open does not try to dismiss this dialog
      // again.
      OnlineGameDialog.currentDialog = null;
      // The owner given to the constructor must be an OnlineGameManager, or this cast throws
      // ClassCastException.
      OnlineGameManager manager = (OnlineGameManager)owner;
      manager.matchRequested = false;
      manager.requestMatch("", true);
   }
}
