/*
 * Click handler that either turns off a pending timer or marks the game finished and sends one
 * message built from type code 14.
 */
package app.online;

import app.protocol.MessageCodec;
import app.controller.ReversiServices;

public final class SendRequestClickListener implements android.view.View.OnClickListener {
   public final OnlineGame session;

   public SendRequestClickListener(ReversiServices owner) {
      session = owner;
   }

   @Override
   public final void onClick(android.view.View v) {
      OnlineGame game = session;
      // A pending timer takes priority; nothing is sent on this click.
      if(game.timerPending) {
         game.acceptTimerOff();
         return;
      }
      game.finished = true;
      game.sendBytes(("" + MessageCodec.typeCode(14)).getBytes());
   }
}
