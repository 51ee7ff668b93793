/*
 * Click handler for the online menu's invitations button; a click only closes that menu.
 */
package app.online;

public final class InvitationsClickListener implements android.view.View.OnClickListener {
   public final OnlineGameDialog dialog;
   public final GameOwner session;

   public InvitationsClickListener(OnlineGameDialog dlg, GameOwner owner) {
      dialog = dlg;
      session = owner;
   }

   @Override
   public final void onClick(android.view.View v) {
      dialog.dismiss();
      // Cleared so the next showOnlineGameDialog call finds no open menu to dismiss.
      OnlineGameDialog.currentDialog = null;
   }

}
