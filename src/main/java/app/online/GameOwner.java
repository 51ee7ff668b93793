/*
 * Holds the state that the game controllers share, so that listeners holding any controller can
 * reach the match connection, the pending sign-in and match-request flags, the remote move handler
 * and the chat. isRunning depends only on connection, so clearing that field is what marks the
 * room as left. The abstract actions are what the menus' listeners call, for example
 * AcceptRematchClickListener and AcceptTimerOffClickListener through an OnlineGameManager.
 */
package app.online;

import android.content.Context;

import app.board.OnlineMatchController;
import app.controller.GameHost;
import app.controller.MoveHandler;
import elmelio.reversi.revival.ReversiAppActivity;
import online.ConnectionMonitor;
import social.ChatDialog;

/**
 * What the Bluetooth and online game controllers share with the screen: the activity, the host
 * settings, the remote player and the chat of the running match. The subclasses (OnlineGame,
 * OnlineGameManager, BluetoothGameController, ReversiServices) carry the match itself.
 */
public abstract class GameOwner {
   public ReversiAppActivity activity;
   /** The activity as the context of dialogs and toasts. */
   public Context context;
   /**
    * The host's prefs hold settings such as the private room code that PrivateRoomClickListener
    * keeps.
    */
   public GameHost host;
   /** The match whose room is open, from its first start until the room is left. */
   public OnlineMatchController connection;
   /** A delayed step of the match (the forced timeout); leaving the room drops it. */
   public Runnable pendingAction;
   /** Signing in and connecting to the online service is under way. */
   public boolean connecting;
   /** A match request was made from the online menu and is not answered yet. */
   public boolean matchRequested;
   /** This device's id in the running online match. */
   public String playerId;
   /** The remote side of the running game; it registers itself when its turn comes. */
   public MoveHandler moveHandler;
   /** The chat of the running match. */
   public final ChatDialog.Messages dialogs = new ChatDialog.Messages();
   public ConnectionMonitor connectionMonitor;

   /** True while an online room is open. */
   public final boolean isRunning() {
      return this.connection != null;
   }

   /** Accepts the opponent's proposal to turn the timer off. */
   public abstract void acceptTimerOff();

   /** Accepts the opponent's rematch proposal: a new game starts in the same room. */
   public abstract void acceptRematch();

   /** The new-game chooser. */
   public abstract void startGame();

   public abstract void checkRematch();

   public abstract void showLeaderboards();

   public abstract void showSettingsDialog();
}
