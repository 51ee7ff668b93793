/*
 * Asks for a private room code in an alert dialog whose text field is prefilled with the last code
 * saved in the host's preferences. OK trims the input and ignores an empty code. Otherwise it
 * saves the code, closes the online menu, marks the session ready and requests an unrated match
 * under the code with its dashes removed. Help opens the private-room help, and Cancel just closes
 * the dialog.
 */
package app.online;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import app.controller.ReversiServices;
import elmelio.reversi.revival.R;
import ui.BaseDialog;
import util.StringUtils;

/**
 * Asks for a room code, which two players agree on to meet each other: both request a match under
 * it (unrated), and only players with the same code are paired. The code is kept for the next time.
 */
public final class PrivateRoomClickListener implements View.OnClickListener {
   public final OnlineGameDialog dialog;
   public final ReversiServices session;

   public PrivateRoomClickListener(OnlineGameDialog dialog, ReversiServices session) {
      this.dialog = dialog;
      this.session = session;
   }

   @Override
   public final void onClick(View view) {
      // The anonymous listeners capture these final locals and run after this method has returned.
      final ReversiServices session = this.session;
      final EditText input = new EditText(session.activity);
      // Capitals are suggested as the player types, but the text itself is not uppercased.
      input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
      input.setText(session.host.prefs.getString("PrivateRoomKey", ""));
      AlertDialog roomDialog = new AlertDialog.Builder(session.activity)
            .setTitle(R.string.term_online_private_room)
            .setView(input)
            .setPositiveButton(R.string.term_button_ok, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface d, int which) {
                  String room = input.getText().toString().trim();
                  // An empty or blank code just returns, and the room dialog still closes, as
                  // alert dialog buttons dismiss it.
                  if (StringUtils.isEmpty(room)) {
                     return;
                  }
                  session.host.prefs.edit().putString("PrivateRoomKey", room).commit();
                  PrivateRoomClickListener.this.dialog.dismiss();
                  OnlineGameDialog.currentDialog = null;
                  // In a private room the room is rejoined after an opponent is eliminated.
                  session.ready = true;
                  // Dashes are removed, so "AB-12" and "AB12" meet in the same room, while the
                  // saved code keeps the dashes as typed.
                  session.requestMatch(room.replaceAll("-", ""), false);
               }
            })
            .setNeutralButton(R.string.term_button_help, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface d, int which) {
                  // The help listener is called directly with a null view.
                  new PrivateRoomHelpListener(session).onClick(null);
               }
            })
            .setNegativeButton(R.string.term_button_cancel, null)
            .create();
      BaseDialog.showDialog(session.activity, roomDialog);
   }
}
