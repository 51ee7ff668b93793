/*
 * Base of the main screen, holding the shared game objects and the menus' account, sharing and
 * review actions. Play Games reporting goes through playGamesSignedIn, so achievements and scores
 * are silently dropped unless the login type is Play Games and the user is signed in. The avatar
 * flow is split in two: pickAvatar starts a content chooser with REQUEST_PICK_AVATAR, and
 * onActivityResult decodes, shrinks and uploads the picture, passing every other request code to
 * the superclass. The review and developer buttons use gameHost.prefs without a null check, so
 * gameHost must be set before they are used.
 */
package app.online;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.games.PlayGames;

import java.io.InputStream;

import app.board.FirebaseSignInFragment;
import app.board.LoginState;
import app.controller.GameHost;
import app.controller.GameScreen;
import app.controller.ReversiServices;
import util.GameManager;
import elmelio.reversi.revival.R;

/**
 * The main screen's base: it holds the host settings, the game screen and the Bluetooth/online
 * services, reports to Play Games (achievements, leaderboards) when signed in with it, and offers
 * the review, recommend and avatar actions of the menus.
 */
public abstract class BaseActivity extends FirebaseSignInFragment {
   /** The request code of the avatar picture chosen in the online menu. */
   public static final int REQUEST_PICK_AVATAR = 604;
   /** The request code of the Play Games leaderboard and achievement screens. */
   public static final int REQUEST_PLAY_GAMES_UI = 9004;

   public GameHost gameHost;
   public GameScreen controller;
   public ReversiServices onlineService;

   public abstract View getAdBanner();

   public abstract void updateButtons();

   public abstract void showMainMenu();

   public abstract void btnStats_Click(View view);

   /** Signed in, the online service tells the player's profile and opens the online menu. */
   @Override
   public void onSignedIn() {
      // The e-mail is copied into the stats only when both the host and a current signed-in user
      // exist.
      if (this.gameHost != null && this.state.auth.getCurrentUser() != null) {
         this.gameHost.getStats().email = this.state.auth.getCurrentUser().getEmail();
      }
      if (this.onlineService != null) {
         this.onlineService.onConnected();
      }
   }

   /** Clears the board before a new game is chosen; no online or Bluetooth game is on any more. */
   public void resetScreen() {
      // Both static flags are cleared before the board is reset, so updateButtons sees neither
      // online nor single-player mode.
      GameManager.isOnline = false;
      GameHost.isSinglePlayerFlag = false;
      if (this.controller != null) {
         this.controller.resetGame();
      }
      updateButtons();
   }

   private boolean playGamesSignedIn() {
      // A null state counts as not signed in, so reports made before the login state exists do
      // nothing.
      return this.state != null && this.state.type == LoginState.LoginType.GoogleGames && isSignedIn();
   }

   public void unlockAchievement(String achievementId) {
      if (playGamesSignedIn()) {
         PlayGames.getAchievementsClient(this).unlock(achievementId);
      }
   }

   public void submitScore(String leaderboardId, long score) {
      if (playGamesSignedIn()) {
         PlayGames.getLeaderboardsClient(this).submitScore(leaderboardId, score);
      }
   }

   public void recommendFriend() {
      Intent share = new Intent(Intent.ACTION_SEND);
      share.setType("text/plain");
      share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
      // The shared text is the app name followed by the store page for this package.
      share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id=" + getPackageName());
      startActivity(Intent.createChooser(share, getString(R.string.term_menu_recommend_friend)));
   }

   /** Opens the app's store page; the review prompt is not offered again. */
   public void btnReview_Click(View view) {
      // The flag is written before the store is opened, so it stays set even when opening the page
      // throws and the exception is only logged.
      this.gameHost.prefs.edit().putBoolean("IsAppRatedOrReviewed", true).commit();
      try {
         startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /** Switches the developer mode, which offers the avatar manager. */
   public void btnDeveloper_Click(View view) {
      // Reads the current flag, off by default, and stores its opposite; the toast shows the new
      // state.
      boolean developer = !this.gameHost.prefs.getBoolean("IsDeveloperModeKey", false);
      this.gameHost.prefs.edit().putBoolean("IsDeveloperModeKey", developer).commit();
      Toast.makeText(this, getString(R.string.term_setting_developer) + ": " + (developer ? "ON" : "OFF"), Toast.LENGTH_SHORT).show();
   }

   /** While an online move awaits its answer, leaving the game is confirmed first. */
   @Override
   public void onBackPressed() {
      // With no gameHost, or nothing in progress, back behaves as usual.
      if (this.gameHost != null && this.gameHost.busy) {
         new LeaveGameTask(this).run();
         return;
      }
      super.onBackPressed();
   }

   /** Lets the player choose an avatar picture; it is uploaded when chosen. */
   public void pickAvatar() {
      Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
      pick.setType("image/*");
      try {
         // Starting the chooser throws when no app handles the request, and the message is then
         // shown as a toast.
         startActivityForResult(pick, REQUEST_PICK_AVATAR);
      } catch (Exception e) {
         Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == REQUEST_PICK_AVATAR) {
         // A cancelled pick, an empty result or a missing online service leaves everything
         // unchanged.
         if (resultCode == RESULT_OK && data != null && data.getData() != null && this.onlineService != null) {
            // try-with-resources closes the stream even when decoding or uploading throws, and any
            // exception is only logged.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
               Bitmap picture = BitmapFactory.decodeStream(in);
               if (picture != null) {
                  // Avatars are small: the longer side is scaled to 128 pixels.
                  float scale = 128f / Math.max(picture.getWidth(), picture.getHeight());
                  // Only larger pictures are shrunk. A 512x256 picture gives scale 0.25 and
                  // becomes 128x64, while a 100x80 picture gives 1.28 and is kept as it is.
                  if (scale < 1f) {
                     picture = Bitmap.createScaledBitmap(picture, Math.round(picture.getWidth() * scale), Math.round(picture.getHeight() * scale), true);
                  }
                  this.onlineService.uploadAvatar(picture);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
         // The avatar request is consumed here and never reaches the superclass.
         return;
      }
      super.onActivityResult(requestCode, resultCode, data);
   }
}
