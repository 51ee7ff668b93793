/*
 * Holds one player's rating, results, coins and profile fields, together with the scoring and Elo
 * rules that change them. The same semicolon format serves three uses: toMessage writes the eleven
 * fields sent to an opponent, toRecord adds the e-mail, avatar address and sync count for storage,
 * and parse reads either form by position. load and save keep the local copy in preferences under
 * one key. takeResults and reset change only the rating, results and coins.
 */
package core;

import android.content.SharedPreferences;

/**
 * A player's online record: Elo rating, results and coins, with the profile shown to opponents.
 * The local player's copy is kept in the preferences; an opponent's arrives as a stats message
 * (toMessage / parse), fields separated by ';'.
 */
public final class PlayerStats {
   public static final float DEFAULT_RATING = 1598;
   public static final float MAX_RATING = 2843;
   private static final String KEY = "PlayerStatsKey";

   public float rating = DEFAULT_RATING;
   /** The rating change of the last update. */
   public float eloChange;
   public int wins;
   public int losses;
   public int draws;
   public int coins;
   public int adClicks;
   public String nickname = "";
   public String playerId = "";
   public String avatarUrl;
   public String email;
   public boolean avatarEnabled;
   public boolean hasVip;
   /** From a stats message: the sender has a non-anonymous login, and is also signed in. */
   public boolean registered;
   public boolean signedIn;
   /** How often the record was saved to Play Games; of two copies the higher count is the newer. */
   public int sync;

   public int getGamesPlayed() {
      return wins + losses + draws;
   }

   /**
    * Three points a win, one a draw, minus one a loss, plus one per five games and two for each of
    * the first ten; above 6000 only a tenth counts, and the score stays within 0 to 8000.
    */
   public long getScore() {
      int games = getGamesPlayed();
      // Example: 10 wins, 5 losses and 2 draws give 17 games and a value of 30 + 2 - 5 + 3 + 20 =
      // 50.
      int value = wins * 3 + draws - losses + games / 5 + Math.min(games, 10) * 2;
      // A value of 7000 gives 100 above the cap, so the score is 6000 + 100 = 6100; a negative
      // value becomes 0.
      int above = (value > 6000 ? value - 6000 : 0) / 10;
      value = Math.min(6000, Math.max(0, value)) + above;
      return Math.min(8000, value);
   }

   /**
    * Elo update for one game: score is 1 for a win, 0.5 for a draw and 0 for a loss. Against an
    * opponent whose rating is only assumed, the expected score is 0.5. The step shrinks as the
    * rating rises, from 30 up to 1600 to 2 above 2600.
    */
   public void update(float opponentRating, float score, boolean opponentKnown) {
      // Example: with both players at 1598 and the opponent known, expected is 0.5 and k is 30, so
      // a win gives 1598 + 15 = 1613 and eloChange is 15.
      float expected = opponentKnown ? (float) (1.0 / (Math.pow(10, (opponentRating - rating) / 400.0f) + 1.0)) : 0.5f;
      float k = rating > 2600 ? 2 : rating > 2400 ? 5 : rating > 2200 ? 7 : rating > 2000 ? 10 : rating > 1800 ? 15 : rating > 1600 ? 25 : 30;
      float updated = Math.min(MAX_RATING, Math.max(0, rating + k * (score - expected)));
      // A player who wins most games is not left below the start: a win rate of 0.6 after more
      // than ten wins lifts the rating to 1598 + 60. A draw counts as half a win.
      float winRate = getGamesPlayed() == 0 ? 0 : (wins + draws / 2.0f) / getGamesPlayed();
      // The counts are read as they stand when update is called; the cast drops the fraction, so a
      // win rate of 0.666 adds 66.
      if (updated < DEFAULT_RATING && winRate > 0.5f && wins > 10) updated = DEFAULT_RATING + (int) (winRate * 100);
      eloChange = updated - rating;
      rating = updated;
   }

   /** Takes the rating, results and coins of a saved copy of the record. */
   public void takeResults(PlayerStats saved) {
      rating = saved.rating;
      wins = saved.wins;
      losses = saved.losses;
      draws = saved.draws;
      coins = saved.coins;
   }

   public void reset() {
      rating = DEFAULT_RATING;
      eloChange = 0;
      wins = 0;
      losses = 0;
      draws = 0;
      coins = 0;
   }

   /** The stats message: rating;wins;losses;draws;coins;nickname;playerId;avatar;vip;registered;signedIn. */
   public String toMessage(boolean registered, boolean signedIn) {
      // clean turns ';' into ',' in text fields so a name cannot shift the later fields; the
      // rating is written as a float, such as 1598.0.
      return rating + ";" + wins + ";" + losses + ";" + draws + ";" + coins + ";" + clean(nickname) + ";" + clean(playerId)
            + ";" + flag(avatarEnabled) + ";" + flag(hasVip) + ";" + flag(registered) + ";" + flag(signedIn);
   }

   /** Reads a stats message; missing or unreadable fields keep their defaults. */
   public static PlayerStats parse(String text) {
      PlayerStats stats = new PlayerStats();
      // The -1 limit keeps trailing empty fields so positions stay aligned; a null text gives no
      // fields and therefore all defaults.
      String[] f = text == null ? new String[0] : text.split(";", -1);
      // An empty or unreadable number gives the default rating here, and 0 for the counts below.
      stats.rating = f.length > 0 ? toFloat(f[0], DEFAULT_RATING) : DEFAULT_RATING;
      stats.wins = f.length > 1 ? toInt(f[1]) : 0;
      stats.losses = f.length > 2 ? toInt(f[2]) : 0;
      stats.draws = f.length > 3 ? toInt(f[3]) : 0;
      stats.coins = f.length > 4 ? toInt(f[4]) : 0;
      stats.nickname = f.length > 5 ? f[5] : "";
      stats.playerId = f.length > 6 ? f[6] : "";
      stats.avatarEnabled = f.length > 7 && f[7].equals("1");
      stats.hasVip = f.length > 8 && f[8].equals("1");
      stats.registered = f.length > 9 && f[9].equals("1");
      stats.signedIn = f.length > 10 && f[10].equals("1");
      // Fields 11 to 13 exist only in the toRecord form; an empty e-mail or avatar field reads
      // back as null, just as clean wrote it for null.
      stats.email = f.length > 11 && !f[11].isEmpty() ? f[11] : null;
      stats.avatarUrl = f.length > 12 && !f[12].isEmpty() ? f[12] : null;
      stats.sync = f.length > 13 ? toInt(f[13]) : 0;
      return stats;
   }

   /** The local player's stats, as save() left them. */
   public static PlayerStats load(SharedPreferences prefs) {
      // With no saved value the key yields null, and parse returns a fresh record with the default
      // rating.
      return parse(prefs.getString(KEY, null));
   }

   /** Also keeps the e-mail and avatar address, which the message leaves out. */
   public void save(SharedPreferences prefs) {
      // commit writes synchronously before returning.
      prefs.edit().putString(KEY, toRecord()).commit();
   }

   /** The whole record, as kept on this device and in the Play Games copy; parse reads it. */
   public String toRecord() {
      return toMessage(registered, signedIn) + ";" + clean(email) + ";" + clean(avatarUrl) + ";" + sync;
   }

   private static String clean(String s) {
      return s == null ? "" : s.replace(';', ',');
   }

   private static String flag(boolean b) {
      return b ? "1" : "0";
   }

   private static int toInt(String s) {
      try {
         return Integer.parseInt(s);
      } catch (NumberFormatException e) {
         return 0;
      }
   }

   private static float toFloat(String s, float fallback) {
      try {
         return Float.parseFloat(s);
      } catch (NumberFormatException e) {
         return fallback;
      }
   }
}
