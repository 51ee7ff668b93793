/*
 * check runs on each tick and measures how long the network has been away. While online play is
 * off or the service is not running, lastSeen is moved to now, so the timeout counts only from
 * when an online game is under way. A connected network resets the clock. A longer gap leaves the
 * room, refreshes the buttons and shows the connection-lost toast.
 */
package online;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import app.controller.ReversiServices;
import elmelio.reversi.revival.R;
import util.GameManager;

/**
 * Watches the network during an online game (the services' periodic tick runs check): when the
 * network stays away longer than reconnectTimeout, the room is left and the player told.
 */
public final class ConnectionMonitor {
   /** The network was there at the last check. */
   public boolean active;
   public Context context;
   public ReversiServices service;
   /** Milliseconds without network after which the game is given up. */
   public int reconnectTimeout;
   private long lastSeen;

   public void check() {
      if (!GameManager.isOnline || !this.service.isRunning()) {
         // Keeping lastSeen current here keeps time spent outside a game from counting toward a
         // disconnection once a game starts.
         this.lastSeen = System.currentTimeMillis();
         return;
      }
      ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // A missing ConnectivityManager counts the same as no network.
      NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
      long now = System.currentTimeMillis();
      this.active = network != null && network.isConnected();
      if (this.active) {
         this.lastSeen = now;
      } else if (now - this.lastSeen > this.reconnectTimeout) {
         this.service.leaveRoom(false);
         this.service.activity.updateButtons();
         Toast.makeText(this.context, R.string.term_message_connection_lost, Toast.LENGTH_LONG).show();
      }
   }
}
