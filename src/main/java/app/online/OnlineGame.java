/*
 * Base class for an online match that turns user actions and opponent messages into board state,
 * coins, rating and history. Outgoing traffic goes through the abstract sendBytes, mostly as a
 * MessageCodec type code followed by a text payload. The numbers passed to MessageCodec follow the
 * names in GameMessage.toString, for example 3 for Move. A match starts in beginGame or startAs,
 * and the turn timer is refilled on every sent or received move. It ends in stopSession, which
 * resets the board and every negotiation flag through resetFlags. Many methods cast this to
 * OnlineGameManager, so any concrete subclass that is not one fails with a ClassCastException.
 */
package app.online;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.games.PlayGames;
import com.google.firebase.auth.FirebaseAuth;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.Set;

import app.board.LoginState;
import app.board.FirebaseSignInFragment;
import app.board.OnlineGameManager;
import app.controller.GameHost;
import app.controller.GameScreen;
import app.controller.MoveHandler;
import app.controller.ReversiServices;
import util.PeriodicTask;
import app.core.ElapsedTime;
import util.GameManager;
import util.Callback;
import app.jalsabex.AlertDialogs;
import app.jalsabex.ConnectingDialog;
import app.games.LeaderboardFailureListener;
import app.games.LeaderboardSuccessListener;
import app.games.SnapshotCompleteListener;
import app.games.SnapshotContinuation;
import app.games.SnapshotFailureListener;
import core.Color2;
import gamecore.Game;
import app.model.GameRecord;
import core.GameStatus;
import core.PlayerStats;
import core.Position;
import app.protocol.MessageCodec;
import app.records.RecordStore;
import app.signin.SignInChoiceListener;
import app.state.ColorState;
import ui.BaseDialog;
import view.SoundPlayer;
import app.util.SessionState;
import util.StringUtils;
import app.widgets.ChoiceDialog;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import elmelio.ui.games.ColorChoiceListener;
import elmelio.ui.games.GameStarter;
import elmelio.ui.games.ObjectSerializer;
import elmelio.ui.games.SavedGameInfo;
import online.ProfileDialog;

public abstract class OnlineGame extends GameOwner {
   public GameScreen session;
   public SaveBuffer saveBuffer;
   /**
    * Opponent stats once received. Their rating overrides the saved game's ELO in recordResult,
    * and resetFlags nulls them after each game.
    */
   public PlayerStats stats;
   /**
    * Entry for the match in progress. recordResult completes it, adds it to history and nulls it,
    * so each match is recorded at most once.
    */
   public SavedGameInfo currentGame;
   public boolean finished;
   /**
    * These flags track negotiations in progress and are all cleared by resetFlags. The two draw
    * flags exclude each other: showDrawOffer and proposeDraw each clear the other's flag before
    * setting their own.
    */
   public boolean drawProposed;
   public boolean rematchProposed;
   public boolean timerPending;
   public boolean drawReceived;
   public boolean startPending;
   public SessionState sessionState;
   public TurnTimer timer;
   public PeriodicTask autoSaver;
   /**
    * Raw list that clearPendingMoves locks on the list itself while clearing it.
    */
   public ArrayList pendingMoves;

   // Returns the side opposite to the previous call, choosing randomly the first time
   public static Color2 pickRandomSide() {
      // ColorState.color is static, so the alternation spans games and instances. A stored BLACK
      // yields WHITE and stores WHITE, and the next call then yields BLACK.
      if(ColorState.color == null) {
         ColorState.color = (new Random()).nextBoolean()?Color2.WHITE:Color2.BLACK;
      }

      Color2 opponentColor = ColorState.color == Color2.BLACK ? Color2.WHITE : Color2.BLACK;
      ColorState.color = opponentColor;
      return opponentColor;
   }

   public void acceptDraw() {
      // The result is recorded before stopSession because recordResult stores session.saveGame()
      // in history, and stopSession resets the game. A draw changes no coins.
      if(this.session.hasEnoughMoves()) {
         this.recordResult(0, 0L, true, false);
      }

      this.stopSession();
      this.sendBytes(("" + MessageCodec.typeCode(9)).getBytes());
   }

   @Override
   public void checkRematch() {
      // rematchProposed stops a repeated tap from sending a second proposal until resetFlags
      // clears it. When startPending is set, the game starts at once instead of proposing.
      if(!this.rematchProposed) {
         if(this.startPending) {
            this.beginGame();
         } else if(this.isRunning()) {
            this.rematchProposed = true;
            this.sendBytes(("" + MessageCodec.typeCode(10)).getBytes());
         }
      }

   }

   public void confirmSurrender() {
      AlertDialogs.showConfirm(this.activity, R.string.term_menu_surrender, R.string.term_message_are_you_sure, R.string.term_button_yes, R.string.term_button_cancel, new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The surrender is sent first. It then counts as a loss of one coin, but only if
            // enough moves were played, and the session stops last.
            byte[] bytes = ("" + MessageCodec.typeCode(7)).getBytes();
            OnlineGame game = OnlineGame.this;
            game.sendBytes(bytes);
            if(game.session.hasEnoughMoves()) {
               game.recordResult(-1, 0L, false, false);
            }

            game.stopSession();
         }
      }, (View.OnClickListener)null);
   }

   public final void beginGame() {
      // Does nothing unless isRunning. The local side is chosen and the game started before the
      // pending moves are cleared. The opponent is then told, in order, the local side, the
      // timeout start and the local stats.
      if(this.isRunning()) {
         Color2 color = pickRandomSide();
         this.startAs(color);
         this.clearPendingMoves();
         String side = color == Color2.WHITE ? "WHITE" : "BLACK";
         this.sendBytes((MessageCodec.typeCode(4) + side).getBytes());
         this.sendBytes(("" + MessageCodec.typeCode(12)).getBytes());
         this.sendStats();
      }
   }

   public void onGameStart() {
   }

   /**
    * coins is added to the player's coins. elapsedMillis is used only as the elapsed time of
    * an offline win. Any exception is printed and swallowed, so an update that fails partway stays
    * partly applied.
    */
   public final void recordResult(int coins, long elapsedMillis, boolean isDraw, boolean isWinner) {
      try {
         // util.GameManager.isOnline is set by startAs. It chooses between the rating-and-history
         // path and the offline per-difficulty record.
         boolean online = GameManager.isOnline;
         boolean bonus = false;
         if(online) {
            long clickTime = this.host.prefs.getLong("AdClickTimeKey", 0L);
            // Results that come within 10 seconds of an ad click are not recorded
            if(new Date().getTime() - clickTime > 10000L) {
               if(((OnlineGameManager) this).playerInfo != null && ((OnlineGameManager) this).playerInfo.displayName != null) {
                  String opponentName = ((OnlineGameManager) this).playerInfo.displayName;
               }

               PlayerStats playerStats = this.host.getStats();
               SavedGameInfo game = this.currentGame;
               // The opponent rating comes from the saved game's PlayerELO, or else the fixed
               // 1287. Received opponent stats replace it when present, and hasOpponentStats
               // passes that fact to update.
               float opponentELO;
               if(game != null) {
                  opponentELO = game.PlayerELO;
               } else {
                  opponentELO = 1287;
               }

               PlayerStats opponentStats = this.stats;
               boolean hasOpponentStats;
               if(opponentStats != null) {
                  opponentELO = opponentStats.rating;
                  hasOpponentStats = true;
               } else {
                  hasOpponentStats = false;
               }

               // The score given to update is 1 for a win, 0.5 for a draw and 0 for a loss.
               if(isDraw) {
                  playerStats.update(opponentELO, 1 * 0.5F, hasOpponentStats);
               } else if(isWinner) {
                  playerStats.update(opponentELO, 1, hasOpponentStats);
               } else {
                  playerStats.update(opponentELO, 0.0F, hasOpponentStats);
               }

               // playerStats.eloChange is read after update, so update must run first. Win points
               // are +1 for a win, 0 for a draw and -1 for a loss.
               SavedGameInfo finishedGame = this.currentGame;
               if(finishedGame != null) {
                  finishedGame.addedCoins = coins;
                  finishedGame.addedELO = playerStats.eloChange;
                  finishedGame.EndTime = new Date().getTime();
                  this.currentGame.addedScores = 0;
                  if(isDraw) {
                     this.currentGame.addedWinPoints = 0;
                  } else if(isWinner) {
                     this.currentGame.addedWinPoints = 1;
                  } else {
                     this.currentGame.addedWinPoints = -1;
                  }

                  this.currentGame.savedGame = this.session.saveGame();
                  this.host.getHistory().add(this.currentGame);
                  // Nulling currentGame keeps a second call for the same match from adding the
                  // entry again.
                  this.currentGame = null;
               }

               if(isDraw) {
                  ++playerStats.draws;
               } else if(isWinner) {
                  ++playerStats.wins;
               } else {
                  ++playerStats.losses;
               }

               playerStats.coins += coins;
               this.host.saveStats();
               GameHost gameHost = this.host;
               // Keeps at most 30 saved games by dropping from index 0, so 33 entries lose their
               // first three. The list is then stored serialized, and a failure there is only
               // printed.
               if(gameHost.savedGames != null) {
                  while(gameHost.savedGames.size() > 30) {
                     gameHost.savedGames.remove(0);
                  }

                  try {
                     String data = ObjectSerializer.serialize((Serializable) gameHost.savedGames);
                     gameHost.prefs.edit().putString("SavedGamesHistory3Key", data).commit();
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }

               this.saveSnapshot(this.host, false);
            }

            // These hooks run for every online result, including those skipped inside the ad-click
            // window.
            onGameEnd();
            onGameStart();
         } else {
            // Offline, a coin reward above 1 marks the record entry as a bonus.
            if(coins > 1) {
               bonus = true;
            }

            RecordStore recordStore = this.host.getRecords();
            // The record key is the difficulty level counted from the lowest one, from 1, e.g.
            // level 3 with lowest level 1 gives 3.
            int recordNumber = this.host.getDifficulty() - this.host.minDifficulty + 1;
            GameRecord record = recordStore.records.get(recordNumber);
            if(record == null) {
               record = new GameRecord(recordNumber);
               recordStore.records.put(recordNumber, record);
            }

            PlayerStats playerStats = this.host.getStats();
            // Offline games change no rating, so eloChange is zeroed while coins still accumulate.
            playerStats.eloChange = 0.0F;
            playerStats.coins += coins;

            if(isDraw) {
               record.addResult(GameRecord.Outcome.Draw, new ElapsedTime(0L), bonus);
            } else if(isWinner) {
               record.addResult(GameRecord.Outcome.Win, new ElapsedTime(elapsedMillis), bonus);
            } else {
               record.addResult(GameRecord.Outcome.Lost, new ElapsedTime(0L), bonus);
            }
            recordStore.save(this.host.prefs);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void onGameEnd() {
   }

   public final void sendStats() {
      // Anonymous logins report neither registered nor signed in. Other logins report registered,
      // and report signed in only when the activity says so.
      boolean anonymous = LoginState.LoginType.Anonymous == this.activity.state.type;
      boolean registered = !anonymous;
      boolean signedIn = !anonymous && this.activity.isSignedIn();
      String statsText = this.host.getStats().toMessage(registered, signedIn);
      byte[] bytes = (MessageCodec.typeCode(6) + statsText).getBytes();
      ((OnlineGameManager) this).sendBytes(bytes);
      if (this.host.getStats().avatarEnabled) {
         this.sendAvatar();
      }
   }

   /**
    * The uploaded avatar follows the stats, as the opponent's OnlineMatchController reads it: type
    * 16 messages of the chunk's number and up to 4000 bytes of the JPEG, the last numbered 127.
    */
   public final void sendAvatar() {
      String saved = this.host.prefs.getString("myCustomAvatarKey2", "");
      // A missing or empty stored avatar sends nothing.
      if (StringUtils.isEmpty(saved)) {
         return;
      }
      byte[] image = android.util.Base64.decode(saved, android.util.Base64.DEFAULT);
      // A 9000-byte JPEG goes out as chunks of 4000, 4000 and 1000 bytes, numbered 0, 1 and 127. A
      // 4000-byte one goes out as a single chunk numbered 127.
      for (int i = 0, offset = 0; offset < image.length; i++, offset += 4000) {
         int length = Math.min(4000, image.length - offset);
         byte[] chunk = new byte[length + 2];
         chunk[0] = (byte) MessageCodec.typeCode(16);
         chunk[1] = (byte) (offset + length == image.length ? 127 : i);
         System.arraycopy(image, offset, chunk, 2, length);
         this.sendBytes(chunk);
      }
   }

   public final void saveSnapshot(GameHost game, boolean showAll) {
      FirebaseSignInFragment activity = this.activity;
      // Only Play Games logins sync, and other logins return without showing a progress dialog.
      // The snapshot "Snapshot-MyInfo" is created if missing, and the continuation receives the
      // host and showAll.
      if(activity.state.type == LoginState.LoginType.GoogleGames) {
         StringUtils utils = new StringUtils();
         ConnectingDialog.showProgress(activity);
         PlayGames.getSnapshotsClient(this.activity).open("Snapshot-MyInfo", true, 3).addOnFailureListener(new SnapshotFailureListener())
                 .continueWith(new SnapshotContinuation(utils, game, showAll)).addOnCompleteListener(new SnapshotCompleteListener());
      }

   }

   public final void sendComplaint(int complaintID) {
      String payload;
      // Codes 1 to 5 map to payload names. handleModeration acts on three of them, Avatar, Chat
      // and Block, when they are received. Any other code throws a NullPointerException from throw
      // null.
      switch(complaintID) {
         case 1:
            payload = "Avatar";
            break;
         case 2:
            payload = "Chat";
            break;
         case 3:
            payload = "Block";
            break;
         case 4:
            payload = "Cheating";
            break;
         case 5:
            payload = "Other";
            break;
         default:
            throw null;
      }

      this.sendBytes((MessageCodec.typeCode(19) + payload).getBytes());
   }

   public final void sendMove(String data) {
      this.sendBytes((MessageCodec.typeCode(3) + data).getBytes());
      // Sending a move refills the turn timer to its full duration. The timer is rescheduled only
      // if it is running, as handleMove also does for received moves.
      TurnTimer timer = this.timer;
      timer.remaining = timer.duration;
      if(timer.running) {
         timer.schedule();
      }

      // The host is marked busy only once enough moves were played and the EscapeGameKey
      // preference is off. resetFlags clears the mark.
      if(!this.host.prefs.getBoolean("EscapeGameKey", false) && this.session.hasEnoughMoves()) {
         this.host.setBusy(true);
      }

   }

   @Override
   public final void showLeaderboards() {
      ReversiAppActivity activity = this.activity;
      // Leaderboards open only for Play Games logins. Any other login gets a message asking the
      // user to sign in with Play Games.
      if(activity.state.type == LoginState.LoginType.GoogleGames) {
         PlayGames.getLeaderboardsClient(activity).getAllLeaderboardsIntent().addOnSuccessListener(new LeaderboardSuccessListener(activity))
                 .addOnFailureListener(new LeaderboardFailureListener());
         return;
      }

      BaseDialog.showMessage(activity, this.host.context.getString(R.string.term_notification_header), this.host.context.getString(R.string.term_message_signin_with_play_games), this.host.context.getString(R.string.term_button_ok));
   }

   public abstract void onOpponentQuit();

   public final void resetFlags() {
      // The timer may still be null here, so it is stopped only if present. Clearing stats makes
      // the next recordResult fall back to the saved game's rating.
      TurnTimer timer = this.timer;
      if(timer != null) {
         timer.stop();
      }

      this.host.setBusy(false);
      this.stats = null;
      this.drawProposed = false;
      this.finished = false;
      this.rematchProposed = false;
      this.drawReceived = false;
      this.timerPending = false;
      this.startPending = false;
   }

   public abstract void sendBytes(byte[] buffer);

   public abstract void sendMessageText(String msg);

   public final void showDrawOffer() {
      // drawReceived keeps a repeated offer from stacking dialogs. A received offer also cancels
      // this side's own pending proposal, and Accept calls acceptDraw.
      if(!this.drawReceived) {
         if(this.drawProposed) {
            this.drawProposed = false;
         }

         this.drawReceived = true;
         AlertDialogs.showConfirm(this.activity, R.string.term_notification_header, R.string.term_message_opponent_proposes_draw, R.string.term_button_accept, R.string.term_button_reject, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               OnlineGame.this.acceptDraw();
            }
         }, (View.OnClickListener)null);
      }

   }

   public void proposeDraw() {
      // While this side's own proposal is pending, no new confirmation is shown. Confirming
      // replaces any received offer with this side's own proposal.
      if(!this.drawProposed) {
         AlertDialogs.showConfirm(this.activity, R.string.term_menu_propose_draw, R.string.term_message_are_you_sure, R.string.term_button_yes, R.string.term_button_cancel, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               OnlineGame game = OnlineGame.this;
               if(game.drawReceived) {
                  game.drawReceived = false;
               }

               game.drawProposed = true;
               game.sendBytes(("" + MessageCodec.typeCode(8)).getBytes());
            }
         }, (View.OnClickListener)null);
      }

   }

   public final boolean handleEliminated() {
      // This acts only when running and the opponent's name is blocked. It sends a Block
      // complaint, leaves the room without recording a result, shows a notice and requests a new
      // match. It returns true only in that case.
      if(this.isRunning()) {
         OnlineGameManager manager = (OnlineGameManager) this;
         PlayerRef opponent = manager.opponentInfo;
         if(opponent != null && this.host.isBlocked(opponent.displayName, true)) {
            this.sendComplaint(3);
            ConnectingDialog.hideProgress();
            this.leaveRoom(false);
            Toast.makeText(this.activity, "The player was eliminated by BLACK list.", Toast.LENGTH_SHORT).show();
            // A ready manager searches again in the saved private room with dashes removed, so
            // "ab-cd" becomes "abcd". Otherwise ready is cleared and a match is requested with an
            // empty room name.
            if(manager.ready) {
               manager.ready = true;
               String room = manager.host.prefs.getString("PrivateRoomKey", "");
               manager.requestMatch(room != null ? room.replaceAll("-", "") : room, false);
               return true;
            }

            manager.ready = false;
            manager.requestMatch("", true);
            return true;
         }
      }

      return false;
   }

   public final void leaveRoom(boolean logout) {
      // When running, the game session is closed and the connection dropped. A logout after enough
      // moves counts as a loss costing two coins, recorded before stopSession resets the board.
      // signOut, and through it startGame, pass logout as true.
      if(this.isRunning()) {
         ((OnlineGameManager) this).gameSession.close();
         this.connection = null;
         if(logout && this.session.hasEnoughMoves()) {
            this.recordResult(-2, 0L, false, false);
         }

         this.stopSession();
         this.pendingAction = null;
         this.saveBuffer.reset();
         this.host.lastRoomId = "";
         return;
      }

      ConnectingDialog.hideProgress();
   }

   public final int handleTimeout(boolean force) {
      GameScreen session = this.session;
      Game game = session.game;
      // A started game with the human player's done flag set is a timeout loss of two coins, if
      // enough moves were played. Otherwise, with enough moves, force gives a win of one coin, and
      // without force the method returns 4000 and leaves the game running. Every other case stops
      // the game with a plain timeout message, and all stopping paths return 0.
      boolean started = game != null && game.status == GameStatus.Started;
      boolean humanTurn = game != null && session.getHumanPlayer().done;

      int messageId;
      if(started && humanTurn) {
         if(this.session.hasEnoughMoves()) {
            SoundPlayer sounds = this.session.sounds;
            sounds.play(sounds.load(R.raw.sound_lost));
            this.recordResult(-2, 0L, false, false);
            messageId = R.string.term_message_timeout_you_lost;
         } else {
            messageId = R.string.term_message_timeout;
         }
      } else if(this.session.hasEnoughMoves()) {
         if(!force) {
            return 4000;
         }

         SoundPlayer sounds = this.session.sounds;
         sounds.play(sounds.load(R.raw.sound_win2));
         this.recordResult(1, 0L, false, true);
         messageId = R.string.term_message_timeout_you_won;
      } else {
         messageId = R.string.term_message_timeout;
      }

      this.stopSession();
      BaseDialog.showMessage(this.activity, R.string.term_message_header_game_over, messageId, R.string.term_button_ok);
      return 0;
   }

   public final void clearPendingMoves() {
      synchronized (this.pendingMoves) {
         this.pendingMoves.clear();
      }
   }

   @Override
   public final void showSettingsDialog() {
      GameHost host = this.host;
      PlayerStats playerStats = host.getStats();
      ProfileDialog dialog = ProfileDialog.create(true, this, host, playerStats, this.activity.getCurrentUser(), null);
      View vipButton = (ImageButton)dialog.findViewById(R.id.btnVip);
      // The VIP button is shown only for VIP players, and the online info button only for
      // non-anonymous logins. The info listener also receives the restore and reset buttons.
      if(playerStats.hasVip) {
         vipButton.setVisibility(View.VISIBLE);
      }

      Button restoreButton = (Button)dialog.findViewById(R.id.dialogButtonRestore);
      Button resetButton = (Button)dialog.findViewById(R.id.dialogButtonReset);
      resetButton.setOnClickListener(new ResetListener(dialog, host, this));
      restoreButton.setOnClickListener(new RestoreListener(dialog, host, this));
      if(this.activity.state.type != LoginState.LoginType.Anonymous) {
         View infoButton = (ImageButton)dialog.findViewById(R.id.btnOnlineInfoSettings);
         infoButton.setVisibility(View.VISIBLE);
         infoButton.setOnClickListener(new OnlineInfoListener(host, playerStats, restoreButton, resetButton, this, dialog));
      }

      dialog.show();
   }

   @Override
   public final void startGame() {
      // signOut runs first, and through leaveRoom(true) a running match with enough moves is
      // recorded as a loss.
      this.signOut();
      this.activity.resetScreen();
      GameStarter.start(this.activity, this.host, new ColorChoiceListener() {
         @Override
         public final void onColorChosen(Color2 color) {
            OnlineGame game = OnlineGame.this;
            // Choosing a color starts a local game with the human on that side.
            game.host.setHumanIsWhite(color == Color2.WHITE);

            try {
               game.session.startGame(true);
            } catch (Exception e) {
               e.printStackTrace();
            }

         }
      }, (Callback)null, new Callback() {
         @Override
         public final void call(Object result) {
            // The online path needs a login state with Firebase auth, or else it shows a toast. It
            // then enables autologin and needs an active network, or else it shows a connection
            // error. If already signed in, it signs in without credentials when there is no
            // current user and then connects. Otherwise the user chooses from three sign-in
            // options.
            GameOwner owner = OnlineGame.this;
            FirebaseSignInFragment base = owner.activity;
            LoginState state = base.state;
            if(state != null && state.auth != null) {
               owner.host.prefs.edit().putBoolean("AutologinKey", true).commit();
               if(owner.host.connectivityManager.getActiveNetworkInfo() != null) {
                  ReversiAppActivity activity = owner.activity;
                  if(activity.isSignedIn()) {
                     if(activity.getCurrentUser() == null) {
                        activity.state.signIn(null, null);
                     }

                     activity.state.connect(true);
                     return;
                  }

                  ChoiceDialog dialog = new ChoiceDialog(activity);
                  dialog.addOption(activity.getString(R.string.term_button_signin_play_games));
                  dialog.addOption(activity.getString(R.string.term_button_signin_google));
                  dialog.addOption(activity.getString(R.string.term_button_signin_guest));
                  dialog.listener = new SignInChoiceListener(activity, dialog);
                  ((Button) dialog.findViewById(R.id.dialogButtonCancel)).setOnClickListener(new CancelClickListener(dialog));
                  dialog.show();
                  return;
               }

               ReversiAppActivity activity = owner.activity;
               BaseDialog.showMessage(activity, R.string.term_error_header, R.string.term_message_check_connection, R.string.term_button_ok);
               return;
            }

            Toast.makeText(base, "Online is not setup properly.", Toast.LENGTH_LONG).show();
         }
      }, new Callback() {
         @Override
         public final void call(Object result) {
            OnlineGame.this.onOpponentQuit();
         }
      });
   }

   public final void signOut() {
      // Autologin is turned off and the room is left as a logout. Firebase signs out only when the
      // activity is signed in and auth exists.
      this.host.prefs.edit().putBoolean("AutologinKey", false).commit();
      this.leaveRoom(true);
      if(this.activity.isSignedIn()) {
         FirebaseAuth auth = this.activity.state.auth;
         if(auth != null) {
            auth.signOut();
         }
      }

   }

   public final void startAs(Color2 color) {
      try {
         ConnectingDialog.hideProgress();
         if (color == Color2.WHITE) this.host.setHumanIsWhite(true);
         else this.host.setHumanIsWhite(false);
         // Setting isOnline here sends later recordResult calls down the online path. Any
         // exception is printed, and the remaining steps are skipped.
         GameManager.isOnline = true;
         this.host.setGameLoaded(false);
         // The room is open from its first start until it is left.
         this.connection = ((OnlineGameManager) this).gameSession;
         this.session.startGame(true);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void stopSession() {
      // The countdown is cleared and the board reset before resetFlags, which also stops the timer
      // and clears the busy mark.
      this.session.showCountdown(0);
      this.session.resetGame();
      this.resetFlags();
   }

   public final void handleModeration(GameMessage message) {
      String payload = message.payload;
      GameHost host = this.host;
      if(!StringUtils.isEmpty(payload)) {
         // Each received Avatar or Chat complaint raises a counter in prefs. onConnected turns
         // avatar upload off once the Avatar count exceeds 2, that is, at the third complaint. A
         // Block needs opponentInfo set, and adds that opponent's name to the blocked set stored
         // under VisibleBlockedPlayersListKey.
         if(payload.equals("Avatar")) {
            int count = host.prefs.getInt("IsAvatarCensoredKey", 0);
            host.prefs.edit().putInt("IsAvatarCensoredKey", count + 1).commit();
            host.prefs.getInt("IsAvatarCensoredKey", 0);
         }

         if(payload.equals("Chat")) {
            int count = host.prefs.getInt("IsChatCensoredKey", 0);
            host.prefs.edit().putInt("IsChatCensoredKey", count + 1).commit();
         }

         if(payload.equals("Block")) {
            String opponentName = ((OnlineGameManager) this).opponentInfo.displayName;
            Set<String> blocked = host.getBlockedPlayers();
            blocked.add(opponentName);
            host.prefs.edit().putStringSet("VisibleBlockedPlayersListKey", blocked).commit();
         }
      }

   }

   public final void handleMove(GameMessage message) {
      Game game = this.session.game;
      if(game != null) {
         Color2 color = game.color;
         Color2 white = Color2.WHITE;
      }

      // With no move handler, the move is dropped, the busy mark cleared and an error shown. With
      // one, highlights are cleared and the payload is parsed as a Position, which is played only
      // if legal, so illegal moves are ignored.
      MoveHandler moveHandler = this.moveHandler;
      if(moveHandler != null) {
         try {
            this.session.boardView.clearHighlights();
            Position msgPosition = Position.parse(message.payload);
            if (moveHandler.controller.isLegalMove(msgPosition)) moveHandler.controller.makeMove(msgPosition);
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         this.host.setBusy(false);
         Toast.makeText(this.activity, "Received move is not handled. It may be related with problems on the server.", Toast.LENGTH_LONG).show();
         Log.e("ONLINE", "Received move is not handled. It may be related with problems on the server.");
      }

      TurnTimer timer = this.timer;
      timer.remaining = timer.duration;
      if(timer.running) {
         timer.schedule();
      }
   }

   public void onConnected() {
      // The ad click count and the current user's nickname, id and avatar URL are copied into the
      // local stats. An empty avatar URL keeps the previous one. saveSnapshot runs before these
      // copies.
      this.connecting = false;
      OnlineGameManager manager = (OnlineGameManager) this;
      OpponentInfo user = manager.activity.getCurrentUser();
      PlayerStats playerStats = manager.host.getStats();
      playerStats.adClicks = manager.host.prefs.getInt("AdClickCountKey", 0);
      manager.saveSnapshot(manager.host, false);
      playerStats.nickname = user.nickname;
      playerStats.playerId = user.playerId;
      if(!StringUtils.isEmpty(user.avatarUrl)) {
         playerStats.avatarUrl = user.avatarUrl;
      }

      GameHost gameManager = manager.host;
      String playerId = playerStats.playerId;
      // Avatar upload stays on only with the per-player upload flag, a signed-in activity and at
      // most two avatar complaints. A count of 3 turns it off.
      playerStats.avatarEnabled = gameManager.prefs.getBoolean("IsAvatarUploadKey" + playerId, false) && manager.activity.isSignedIn()
              && manager.host.prefs.getInt("IsAvatarCensoredKey", 0) <= 2;
      // PlayerRef takes the id first and the name second.
      manager.localPlayer = new PlayerRef(playerStats.playerId, playerStats.nickname);
      if(!this.activity.isFinishing()) {
         OnlineGameDialog.showOnlineGameDialog(this.activity, this.host, (ReversiServices) this);
      }
   }

   public final void turnOffTimer() {
      // Stops the local timer and sends code 15 to the opponent.
      this.timer.stop();
      this.sendBytes(("" + MessageCodec.typeCode(15)).getBytes());
   }

   /** Accepting the opponent's request turns the timer off on both sides. */
   @Override
   public final void acceptTimerOff() {
      this.timerPending = false;
      this.timer.turnOff();
      this.turnOffTimer();
   }

   /** Accepting the opponent's rematch starts the next game. */
   @Override
   public final void acceptRematch() {
      this.beginGame();
   }

   /** Starts the online record afresh; a Play Games copy is overwritten too. */
   public final void resetStats() {
      this.host.getStats().reset();
      this.host.saveStats();
      this.saveSnapshot(this.host, false);
   }

}
