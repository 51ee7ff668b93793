/*
 * Opens the Play Games achievements screen when the current login is Play Games, and otherwise
 * shows a message asking the player to sign in with it. The achievements intent arrives
 * asynchronously: LeaderboardSuccessListener receives it with the activity, and
 * LeaderboardFailureListener handles a failure.
 */
package app.online;

import android.view.View;

import com.google.android.gms.games.PlayGames;

import app.board.LoginState;
import app.controller.ReversiServices;
import app.games.LeaderboardFailureListener;
import app.games.LeaderboardSuccessListener;
import elmelio.reversi.revival.R;
import ui.BaseDialog;

/**
 * Shows the Play Games achievements; with another login the player is asked to sign in with Play
 * Games.
 */
public final class AchievementsClickListener implements View.OnClickListener {
   public final ReversiServices session;

   public AchievementsClickListener(ReversiServices session) {
      this.session = session;
   }

   @Override
   public final void onClick(View view) {
      BaseActivity activity = this.session.activity;
      // Unlike BaseActivity's reporting, this checks only the login type, not isSignedIn.
      if (activity.state.type == LoginState.LoginType.GoogleGames) {
         PlayGames.getAchievementsClient(activity).getAchievementsIntent().addOnSuccessListener(new LeaderboardSuccessListener(activity))
               .addOnFailureListener(new LeaderboardFailureListener());
         // The return keeps the sign-in message from showing as well.
         return;
      }
      BaseDialog.showMessage(activity, R.string.term_notification_header, R.string.term_message_signin_with_play_games, R.string.term_button_ok);
   }
}
