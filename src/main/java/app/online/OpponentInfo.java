/*
 * Holds a player's avatar URL, nickname and id. Two instances are equal when their player ids
 * match.
 */
package app.online;

public final class OpponentInfo {
   public String avatarUrl;
   public String nickname;
   public String playerId;

   @Override
   public final boolean equals(Object obj) {
      return obj instanceof OpponentInfo && ((OpponentInfo)obj).playerId.equals(this.playerId);
   }
}
