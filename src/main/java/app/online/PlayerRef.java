/*
 * Holds an immutable owner id and display name. Equality compares only owner ids, and the
 * constructor takes the id first.
 */
package app.online;

public final class PlayerRef {
   public final String displayName;
   public final String ownerId;

   public PlayerRef(String ownerId, String displayName) {
      this.displayName = displayName;
      this.ownerId = ownerId;
   }

   @Override
   public final boolean equals(Object obj) {
      return obj instanceof PlayerRef && ((PlayerRef)obj).ownerId.equals(this.ownerId);
   }
}
