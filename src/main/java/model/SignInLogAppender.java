/*
 * The whole file is rewritten with the downloaded text plus one new line. KeySignInEmailLogged is
 * set only in the upload's success listener, so a failed upload leaves the flag unset.
 */
package model;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Date;

import app.board.StorageHolder;
import app.board.TextHandler;
import app.controller.GameHost;
import core.PlayerStats;

/**
 * Adds this player's sign-in to the shared sign-in log in the online storage: the log as
 * downloaded gets a line "date;e-mail;player id" and is uploaded again. Once that is stored, the
 * sign-in is not logged again from this device.
 */
public final class SignInLogAppender implements TextHandler {
   public static final String LOG_PATH = "logs/sign-in-v2.txt";
   public final PlayerStats stats;
   public final GameHost host;
   public final StorageHolder storage;

   public SignInLogAppender(PlayerStats stats, GameHost host, StorageHolder storage) {
      this.stats = stats;
      this.host = host;
      this.storage = storage;
   }

   @Override
   public void onText(String text) {
      // text is used as it is, so this entry starts a line of its own only if text already ends
      // with a newline. The date comes from Date.toString in the device's default time zone.
      String log = text + new Date() + ";" + this.stats.email + ";" + this.stats.playerId + "\n";
      // On Android, getBytes uses the default charset, UTF-8.
      this.storage.storage.getReference(LOG_PATH).putBytes(log.getBytes()).addOnSuccessListener(new OnSuccessListener<Object>() {
         @Override
         public void onSuccess(Object result) {
            // commit stores the flag at once, once the upload has succeeded.
            SignInLogAppender.this.host.prefs.edit().putBoolean("KeySignInEmailLogged", true).commit();
         }
      });
   }
}
