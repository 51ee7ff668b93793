/*
 * Immutable and Serializable, so a duration can be kept or passed around as a single value.
 */
package app.core;

import java.io.Serializable;

/**
 * A duration in milliseconds: how long a game took.
 */
public final class ElapsedTime implements Serializable {
   private static final long serialVersionUID = 1L;
   public final long millis;

   public ElapsedTime(long millis) {
      this.millis = millis;
   }
}
