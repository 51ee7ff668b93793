/*
 * Answers whether the owner's online session is running a game; with no session yet, no game is in
 * progress, so the room counts as waiting.
 */
package app.util;

import app.online.OnlineGame;

/**
 * The state of the online room seen from the game screen: a game is in progress, or none is and
 * the room waits for the next one (GameJoinHandler asks this once the room is known to be open).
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
      return !isInProgress();
   }
}
