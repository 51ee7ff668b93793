/*
 * Click handler for the online menu's invite-friend button; a click only closes that menu.
 */
package app.online;

public final class InviteFriendClickListener implements android.view.View.OnClickListener {
   public final OnlineGameDialog dialog;
   public final GameOwner session;

   public InviteFriendClickListener(OnlineGameDialog dlg, GameOwner gameContext) {
      dialog = dlg;
      session = gameContext;
   }

   @Override
   public final void onClick(android.view.View v) {
      dialog.dismiss();
      // Keeps the static reference from pointing at a dismissed dialog.
      OnlineGameDialog.currentDialog = null;
   }

}
