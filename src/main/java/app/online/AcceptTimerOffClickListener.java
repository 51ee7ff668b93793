/*
 * Accepts the opponent's proposal to switch the timer off from a button, forwarding the click to
 * the OnlineGameManager given at construction.
 */
package app.online;

import app.board.OnlineGameManager;

public final class AcceptTimerOffClickListener implements android.view.View.OnClickListener {
   public final OnlineGameManager manager;

   public AcceptTimerOffClickListener(OnlineGameManager mgr) {
      manager = mgr;
   }

   @Override
   public final void onClick(android.view.View v) {
      // A click only calls acceptTimerOff, and no other state changes here.
      manager.acceptTimerOff();
   }
}
