/*
 * Process-wide static colours shared by every caller; both are null until first assigned.
 */
package app.state;

import core.Color2;

/**
 * The colours of the current remote game: color is the last side handed out by
 * OnlineGame.pickRandomSide, current the side this device plays after a start message.
 */
public final class ColorState {
   public static Color2 color;
   public static Color2 current;

   private ColorState() {
   }
}
