/*
 * Adds three hooks to the Bluetooth game controller, all driven by the host's PlayerStats. On
 * connect it can send a sign-in log, at game start it unlocks achievements, and at game end it
 * submits leaderboard scores. Every hook reads the stats through host.getStats, which loads them
 * from preferences once and then reuses the cached object.
 */
package app.controller;

import core.PlayerStats;
import elmelio.reversi.revival.R;
import app.board.DispatchSuccessListener;
import app.board.EmptyFailureListener;
import app.board.StorageHolder;
import model.SignInLogAppender;
import app.bluetooth.BluetoothGameController;
import util.StringUtils;

public final class ReversiServices extends BluetoothGameController
{
  @Override
  public final void onConnected()
  {
    super.onConnected();
    GameHost host = this.host;
    try {
      PlayerStats stats = host.getStats();
      StorageHolder reference = new StorageHolder();
      // Runs only while KeySignInEmailLogged is false and the stats hold an email. The file is
      // read with a 256000-byte limit, a successful read is dispatched to the SignInLogAppender,
      // and failures are dropped.
      if ((!host.prefs.getBoolean("KeySignInEmailLogged", false)) && (!StringUtils.isEmpty(stats.email))) {
        SignInLogAppender message = new SignInLogAppender(stats, host, reference);
        reference.storage.getReference("logs/sign-in-v2.txt").getBytes(256000L).addOnSuccessListener(new DispatchSuccessListener(message, 0))
          .addOnFailureListener(new EmptyFailureListener());
      }
    } catch (Exception ignored) {
    }
  }

  @Override
  public final void onGameStart() {
    // Every threshold here is strict, so 11 games played unlock the first achievement but 10 do
    // not.
    if (host.getStats().getGamesPlayed() > 10) {
      this.activity.unlockAchievement(this.activity.getString(R.string.achievement_beginner));
    }

    if (host.getStats().wins > 20) {
      this.activity.unlockAchievement(this.activity.getString(R.string.achievement_advanced_player));
    }

    if (host.getStats().getGamesPlayed() > 50) {
      this.activity.unlockAchievement(this.activity.getString(R.string.achievement_experienced_player));
    }

    if (host.getStats().getGamesPlayed() > 50) {
      PlayerStats stats = host.getStats();

      float wrratio = 0.0F;

      // With zero wins the ratio stays 0; with wins and zero losses it is infinite, so an
      // unbeaten player qualifies. For example, 60 wins and 30 losses gives 2.0, which qualifies.
      if (stats.wins != 0) {
        wrratio = (float) stats.wins / stats.losses;
      }

      if (wrratio >= 2.0F) {
        this.activity.unlockAchievement(this.activity.getString(R.string.achievement_strong_player));
      }
    }

    if (host.getStats().getGamesPlayed() > 200) {
      PlayerStats stats = host.getStats();

      float wrratio = 0.0F;

      if (stats.wins != 0) {
        // Here 150 wins against 50 losses give 3.0, which qualifies, while 140 against 50 give
        // 2.8, which does not.
        wrratio = (float) stats.wins / stats.losses;
      }

      if (wrratio >= 3.0F)
        this.activity.unlockAchievement(this.activity.getString(R.string.achievement_profesional_player));
    }
  }

  @Override
  public final void onGameEnd()
  {
    PlayerStats localPlayerStats = host.getStats();

    // The rating is truncated to an int and submitted only when it is positive and wins exceed 10.
    // Each other leaderboard gets a submission only when its value is above zero.
    if ((int)localPlayerStats.rating > 0) {
      if (localPlayerStats.wins > 10) {
        String key = this.activity.getString(R.string.leaderboard_elo_rating);
        this.activity.submitScore(key, (int)localPlayerStats.rating);
      }
    }

    if (localPlayerStats.getScore() > 0L) {
      String key = this.activity.getString(R.string.leaderboard_score);
      this.activity.submitScore(key, localPlayerStats.getScore());
    }

    if (host.prefs.getInt("AdClickCountKey", 0) > 0) {
      String key = this.activity.getString(R.string.leaderboard_sponsors);
      this.activity.submitScore(key, host.prefs.getInt("AdClickCountKey", 0));
    }

    if (localPlayerStats.wins > 0) {
      String key = this.activity.getString(R.string.leaderboard_wins);
      this.activity.submitScore(key, localPlayerStats.wins);
    }

    if (localPlayerStats.getGamesPlayed() > 0) {
      String key = this.activity.getString(R.string.leaderboard_games);
      this.activity.submitScore(key, localPlayerStats.getGamesPlayed());
    }
  }
}
