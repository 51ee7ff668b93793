/*
 * Turns the index of the chosen sign-in button into a login type, stores it on the activity's
 * login state and starts connecting.
 */
package app.signin;

import android.content.DialogInterface;

import app.board.LoginState;
import app.widgets.ChoiceDialog;
import elmelio.reversi.revival.ReversiAppActivity;

/**
 * The sign-in chosen in the online start: Play Games, a Google account or a guest, in the order
 * OnlineGame.startGame offers them. Once signed in, the online menu opens.
 */
public final class SignInChoiceListener implements DialogInterface.OnClickListener {
   private static final LoginState.LoginType[] TYPES = {
         LoginState.LoginType.GoogleGames, LoginState.LoginType.Google, LoginState.LoginType.Anonymous};

   public final ReversiAppActivity activity;
   public final ChoiceDialog dialog;

   public SignInChoiceListener(ReversiAppActivity activity, ChoiceDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public void onClick(DialogInterface d, int which) {
      this.dialog.dismiss();
      // which is the option's index in ChoiceDialog, so the options must be added in the order of
      // TYPES; a fourth option would throw ArrayIndexOutOfBoundsException.
      this.activity.state.type = TYPES[which];
      this.activity.state.connect(true);
   }
}
