package app.util;

import app.online.OnlineGame;

/**
 * The state of the online room seen from the game screen: a game is in progress, or the room is
 * open and waiting for the next game.
 */
public final class SessionState {
   public final OnlineGame owner;

   public SessionState(OnlineGame owner) {
      this.owner = owner;
   }

   public boolean isInProgress() {
      return owner.session != null && owner.session.isGameRunning();
   }

   public boolean isWaiting() {
      return owner.isRunning() && !isInProgress();
   }
}
