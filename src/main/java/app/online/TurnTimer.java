/*
 * Counts a move clock down in whole seconds on the main thread. startTimeout loads remaining from
 * duration and posts a one-second tick; each tick lowers remaining, shows it through the owner's
 * session and reposts itself until it reaches zero. At zero the owner's handleTimeout(false) is
 * asked, and a positive answer schedules a forced handleTimeout(true) that is registered in
 * owner.pendingAction. stop and reset cancel only the tick; the forced runnable is kept from
 * acting by its own checks.
 */
package app.online;

import android.os.Handler;
import android.os.Looper;

/**
 * The move clock of an online game. It starts when a start-timeout message arrives, counts the
 * seconds left for the side to move (shown by the screen in its last 20 seconds), and is reset to
 * the full duration by every move. When it runs out, OnlineGame.handleTimeout decides: a timeout on
 * the player's own turn loses at once; on the opponent's turn handleTimeout asks for a grace delay,
 * after which the timeout is forced. Once turned off by both players it stays off for the match.
 */
public final class TurnTimer {
   /** Seconds a side has for one move. */
   public static final int DEFAULT_DURATION = 60;

   public final OnlineGame owner;
   public int duration = DEFAULT_DURATION;
   public int remaining = DEFAULT_DURATION;
   public boolean running;
   /** Turned off by agreement; startTimeout does nothing until reset. */
   public boolean off;
   /**
    * The handler uses the main looper, so ticks and the forced timeout run on the UI thread along
    * with the rest of the game.
    */
   private final Handler handler = new Handler(Looper.getMainLooper());
   private final Runnable tick = new Runnable() {
      @Override
      public void run() {
         onTick();
      }
   };

   public TurnTimer(OnlineGame owner) {
      this.owner = owner;
   }

   public void startTimeout() {
      if (this.off) {
         return;
      }
      // Every start, including the one that follows a move, restarts from the full duration rather
      // than from whatever was left.
      this.remaining = this.duration;
      this.running = true;
      schedule();
   }

   /** The next tick comes one second from now; an earlier pending tick is dropped. */
   public void schedule() {
      this.handler.removeCallbacks(this.tick);
      if (this.running) {
         this.handler.postDelayed(this.tick, 1000L);
      }
   }

   public void stop() {
      this.running = false;
      this.handler.removeCallbacks(this.tick);
   }

   public void turnOff() {
      this.off = true;
      stop();
      this.owner.session.showCountdown(0);
   }

   /** Ready for a new match: on again, at the full duration, not running. */
   public void reset() {
      this.off = false;
      stop();
      this.remaining = this.duration;
   }

   private void onTick() {
      if (!this.running) {
         return;
      }
      this.remaining--;
      this.owner.session.showCountdown(Math.max(this.remaining, 0));
      if (this.remaining > 0) {
         schedule();
         return;
      }
      // This is reached once per start: running stays true but no further tick is posted, so
      // remaining rests at 0 until the next startTimeout.
      int delay = this.owner.handleTimeout(false);
      if (delay > 0) {
         final Runnable forced = new Runnable() {
            @Override
            public void run() {
               // Dropped when the room was left or a move came in and reset the clock.
               if (TurnTimer.this.owner.pendingAction == this && TurnTimer.this.running && TurnTimer.this.remaining <= 0) {
                  TurnTimer.this.owner.pendingAction = null;
                  TurnTimer.this.owner.handleTimeout(true);
               }
            }
         };
         // Storing it lets a later pendingAction replace it, and a replaced runnable does nothing
         // when it fires.
         this.owner.pendingAction = forced;
         this.handler.postDelayed(forced, delay);
      }
   }
}
