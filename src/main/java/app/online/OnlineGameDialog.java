/*
 * Builds the online play menu: a static entry point inflates the layout, adjusts button labels and
 * enabled state, attaches a click listener to each button, and shows the dialog. The static
 * currentDialog holds the menu on screen; showOnlineGameDialog dismisses any earlier one before
 * setting it, and the invite, invitations and match listeners clear it when they close the menu.
 * When the session is not connected, the method starts a connection instead of showing anything.
 */
package app.online;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import app.controller.GameHost;
import app.controller.ReversiServices;
import ui.BaseDialog;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import app.jalsabex.ConnectingDialog;

public final class OnlineGameDialog extends BaseDialog {
   /**
    * Read only while a menu is built; changing it does not alter a menu already on screen.
    */
   public static boolean inviteEnabled = true;
   /**
    * The menu currently shown, or null; replaced each time a new menu is shown.
    */
   public static OnlineGameDialog currentDialog;

   public OnlineGameDialog(Context ctx, int layoutId, int imageRes) {
      super(ctx, layoutId, imageRes);
   }

   /**
    * Replaces only the first space with a newline so a two-word label wraps, e.g. "Invite Friend"
    * becomes "Invite", a line break, then "Friend"; a label with no space comes back unchanged.
    */
   public static String breakFirstSpace(String s) {
      return s.replaceFirst(" ", "\n");
   }

   /**
    * Builds and shows the menu when signed in to the online service. Otherwise it only signs in,
    * which opens the menu once connected.
    */
   public static void showOnlineGameDialog(ReversiAppActivity context, GameHost game, ReversiServices session) {
      if(session.activity.state.isConnected()) {
         // Connected but online play unavailable: nothing is shown and no connection is attempted.
         if(!game.onlineAvailable) {
            return;
         }

         OnlineGameDialog dialog = new OnlineGameDialog(context, R.layout.new_online_game_dialog, R.drawable.message_box);
         CheckBox advancedCheckBox = (CheckBox)dialog.findViewById(R.id.chAdvancedOpponent);
         // Disabling swaps the top drawable for the disabled image and blocks clicks; listeners
         // are still attached below but cannot fire.
         if(!inviteEnabled) {
            Button btn = (Button)dialog.findViewById(R.id.dialogButtonInviteFriend);
            btn.setCompoundDrawablesWithIntrinsicBounds(null,
                  context.getResources().getDrawable(R.drawable.invite_disabled), null, null);
            btn.setEnabled(false);
            btn = (Button)dialog.findViewById(R.id.dialogButtonInvitations);
            btn.setCompoundDrawablesWithIntrinsicBounds(null,
                  context.getResources().getDrawable(R.drawable.invitations_disabled), null, null);
            btn.setEnabled(false);
         }

         // Hidden, yet still passed to the match listener below.
         advancedCheckBox.setVisibility(View.GONE);
         ImageButton settingsButton = (ImageButton)dialog.findViewById(R.id.btnOnlineSettings);
         settingsButton.setVisibility(View.GONE);
         ((Button)dialog.findViewById(R.id.dialogButtonCancel)).setOnClickListener(new CancelClickListener(dialog));
         ((Button)dialog.findViewById(R.id.dialogButtonOffline)).setOnClickListener(new OfflineClickListener(dialog, session));
         ((Button)dialog.findViewById(R.id.btnAvatar)).setOnClickListener(new AvatarClickListener(session));
         ((Button)dialog.findViewById(R.id.btnAchievements)).setOnClickListener(new AchievementsClickListener(session));
         ((Button)dialog.findViewById(R.id.btnDescription)).setOnClickListener(new DescriptionClickListener(session));
         ((Button)dialog.findViewById(R.id.btnLeaderboard)).setOnClickListener(new LeaderboardClickListener(session));

         Button button = (Button)dialog.findViewById(R.id.dialogButtonInviteFriend);
         // The label must be plain text, since getText is cast to String.
         button.setText(breakFirstSpace((String)button.getText()));
         button.setOnClickListener(new InviteFriendClickListener(dialog, session));

         button = (Button)dialog.findViewById(R.id.dialogButtonInvitations);
         button.setText(breakFirstSpace((String)button.getText()));
         button.setOnClickListener(new InvitationsClickListener(dialog, session));

         button = (Button)dialog.findViewById(R.id.dialogButtonMatchOpponent);
         button.setText(breakFirstSpace((String)button.getText()));
         button.setOnClickListener(new MatchOpponentClickListener(game, advancedCheckBox, dialog, session));

         // the choose-opponent label is taken from the match-opponent button
         ((Button)dialog.findViewById(R.id.dialogButtonChooseOpponent)).setText(breakFirstSpace((String)button.getText()));

         Button privateRoomButton = (Button)dialog.findViewById(R.id.dialogButtonPrivateRoom);
         privateRoomButton.setText(breakFirstSpace((String)privateRoomButton.getText()));
         privateRoomButton.setOnClickListener(new PrivateRoomClickListener(dialog, session));
         button = (Button)dialog.findViewById(R.id.dialogButtonViewHistory);
         button.setText(breakFirstSpace((String)button.getText()));
         button.setOnClickListener(new ViewHistoryClickListener(dialog, session));

         // Hides a connecting dialog so it does not stay over the menu; any exception is swallowed
         // and showing continues.
         try {
            Dialog win = ConnectingDialog.activeDialog;
            if(win != null && win.isShowing()) {
               ConnectingDialog.activeDialog.hide();
            }
         } catch (Exception e) {
         }

         try {
            // Keeps one menu on screen: an earlier one still showing is dismissed and the
            // reference cleared first.
            Dialog previous = currentDialog;
            if(previous != null && previous.isShowing()) {
               currentDialog.dismiss();
               currentDialog = null;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         BaseDialog.showDialog(context, dialog);
         // Set after showing, so the listeners and the next call can find this dialog.
         currentDialog = dialog;
      } else {
         session.activity.state.connect(true);
      }
   }

}
