package app.online;

import app.board.OnlineGameManager;

public final class GameActionClickListener implements android.view.View.OnClickListener {
   public final OnlineGameManager controller;

   public GameActionClickListener(OnlineGameManager ctrl) {
      controller = ctrl;
   }

   @Override
   public final void onClick(android.view.View v) {
      // Each click goes straight to performAction, and this listener keeps no state.
      controller.performAction();
   }
}
