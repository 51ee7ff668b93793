/*
 * Accepts a pending rematch from a button by forwarding the click to the OnlineGameManager given
 * at construction, which starts the new game.
 */
package app.online;

import app.board.OnlineGameManager;

public final class AcceptRematchClickListener implements android.view.View.OnClickListener {
   public final OnlineGameManager controller;

   public AcceptRematchClickListener(OnlineGameManager ctrl) {
      controller = ctrl;
   }

   @Override
   public final void onClick(android.view.View v) {
      // Each click goes straight to acceptRematch, and this listener keeps no state.
      controller.acceptRematch();
   }
}
