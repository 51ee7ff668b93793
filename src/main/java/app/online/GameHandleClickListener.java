package app.online;

import app.board.OnlineGameManager;

public final class GameHandleClickListener implements android.view.View.OnClickListener {
   public final OnlineGameManager manager;

   public GameHandleClickListener(OnlineGameManager mgr) {
      manager = mgr;
   }

   @Override
   public final void onClick(android.view.View v) {
      // A click only calls cancelAction, and no other state changes here.
      manager.cancelAction();
   }
}
