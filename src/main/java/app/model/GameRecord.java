/*
 * Counts results against the computer at one level and keeps the fastest win. addResult is the
 * only update and sorts each outcome into its counter.
 */
package app.model;

import java.io.Serializable;

import app.core.ElapsedTime;

/**
 * The results against the computer at one difficulty level: wins, losses, draws, the wins that
 * earned a bonus, and the fastest win.
 */
public final class GameRecord implements Serializable {
   private static final long serialVersionUID = 1L;

   public enum Outcome { Win, Lost, Draw }

   public final int level;
   public int wins;
   public int losses;
   public int draws;
   public int bonusWins;
   /** The shortest win in milliseconds; 0 before the first one. */
   public long bestTime;

   public GameRecord(int level) {
      this.level = level;
   }

   /**
    * A Win needs a non-null time. Lost and Draw never read it.
    */
   public void addResult(Outcome outcome, ElapsedTime time, boolean bonus) {
      switch (outcome) {
         case Win:
            this.wins++;
            if (bonus) this.bonusWins++;
            // A win of 0 ms is counted but never becomes the best time. For example, bestTime 0
            // followed by a 45000 ms win sets 45000, and a later 50000 ms win leaves it at 45000.
            if (time.millis > 0 && (this.bestTime == 0 || time.millis < this.bestTime)) this.bestTime = time.millis;
            break;
         case Lost:
            this.losses++;
            break;
         // Draw reaches this default branch.
         default:
            this.draws++;
            break;
      }
   }
}
