/*
 * Maps message type numbers to their prefix character and back through one lookup string, so the
 * two directions always agree.
 */
package app.protocol;

/**
 * The one-character type prefix of every game message, the same on the Bluetooth and the online
 * path. A message is this character followed by its payload. Proposals are lower case and their
 * acceptances the same letter in upper case:
 * 1 Undefined u, 2 Chat c, 3 Move m, 4 StartType s, 5 Version v, 6 Stats i, 7 Surrender x,
 * 8 ProposeDraw d, 9 AcceptDraw D, 10 ProposeRematch r, 11 AcceptRematch R, 12 StartTimeout w,
 * 13 Dice e, 14 ProposeTurnOffTimer t, 15 AcceptTurnOffTimer T, 16 Avatar a, 17 Undo z,
 * 18 Rejected n, 19 Complaint k.
 */
public final class MessageCodec {
   /** The character of type n is at index n; index 0 is no type. */
   private static final String CODES = "\0ucmsvixdDrRwetTaznk";

   private MessageCodec() {
   }

   public static char typeCode(int type) {
      // Valid types are 0 to 19; any other number throws StringIndexOutOfBoundsException. For
      // example, typeCode(3) gives 'm'.
      return CODES.charAt(type);
   }

   /** An unknown character reads as type 1, Undefined. */
   public static int typeOf(char code) {
      int type = CODES.indexOf(code);
      // indexOf gives 0 for the NUL character and -1 for an unknown one, and both become 1.
      return type >= 1 ? type : 1;
   }
}
