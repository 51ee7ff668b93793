/*
 * Runnable that asks the user to confirm leaving the game. Only the yes button finishes the host
 * activity, and the cancel button gets no listener.
 */
package app.online;

import android.view.View;

import app.jalsabex.AlertDialogs;
import elmelio.reversi.revival.R;

public final class LeaveGameTask implements Runnable {
   public final BaseActivity host;

   public LeaveGameTask(BaseActivity host) {
      this.host = host;
   }

   @Override
   public final void run() {
      View.OnClickListener listener = new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            LeaveGameTask.this.host.finish();
         }
      };
      AlertDialogs.showConfirm(this.host, R.string.term_notification_header, R.string.term_message_want_leave_game, R.string.term_button_yes, R.string.term_button_cancel, listener, null);
   }
}
