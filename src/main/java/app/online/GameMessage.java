/*
 * Carries one protocol message as a numeric type and a string payload, and renders it as text for
 * logs. toString maps types 1 to 19 to names and appends the payload after a comma, so type 3 with
 * payload "d3" becomes "Move, d3". Any other type reaches throw null, which throws a
 * NullPointerException. That includes the 0 left by the no-argument constructor. Both fields are
 * public and mutable, so callers can fill an empty instance after it is built.
 */
package app.online;

public final class GameMessage {
   public int type;
   public String payload;

   public GameMessage(int type, String payload) {
      this.type = type;
      this.payload = payload;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      String name;
      switch(this.type) {
         case 1:
            name = "Undefined";
            break;
         case 2:
            name = "Chat";
            break;
         case 3:
            name = "Move";
            break;
         case 4:
            name = "StartType";
            break;
         case 5:
            name = "Version";
            break;
         case 6:
            name = "Stats";
            break;
         case 7:
            name = "Surrender";
            break;
         case 8:
            name = "ProposeDraw";
            break;
         case 9:
            name = "AcceptDraw";
            break;
         case 10:
            name = "ProposeRematch";
            break;
         case 11:
            name = "AcceptRematch";
            break;
         case 12:
            name = "StartTimeout";
            break;
         case 13:
            name = "Dice";
            break;
         case 14:
            name = "ProposeTurnOffTimer";
            break;
         case 15:
            name = "AcceptTurnOffTimer";
            break;
         case 16:
            name = "Avatar";
            break;
         case 17:
            name = "Undo";
            break;
         case 18:
            name = "Rejected";
            break;
         case 19:
            name = "Complaint";
            break;
         default:
            throw null;
      }

      // A null payload is appended as the text "null", for example "Chat, null".
      return builder.append(name).append(", ").append(this.payload).toString();
   }

   public GameMessage() {
   }
}
