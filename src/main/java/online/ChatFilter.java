/*
 * Holds only the static list, read by other code. The private constructor means no instance is
 * ever made.
 */
package online;

/**
 * Chat messages containing any of these are dropped: links, e-mail and messenger addresses, by
 * which players would be lured off the game.
 */
public final class ChatFilter {
   public static final String[] blockedWords = {
         "http:", "https:", "www.", ".com", ".net", ".org", ".ru", ".io", "@gmail", "@mail",
         "t.me/", "telegram", "whatsapp", "discord.gg", "bit.ly", "viber", "skype", "instagram", "facebook"};

   private ChatFilter() {
   }
}
