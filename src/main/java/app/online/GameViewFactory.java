/*
 * Builds a GameView with as much wiring as the arguments allow. It adds callbacks plus a
 * GameLogicAdapter when the view is dimmed, services are present and GameManager.online is set. It
 * adds callbacks alone when dimmed with services but not online, and neither otherwise.
 */
package app.online;

import android.content.Context;

import app.callbacks.GameCallbacks;
import app.controller.GameHost;
import app.controller.ReversiServices;
import app.core.GameManager;
import app.logic.GameLogicAdapter;
import elmelio.ui.games.BaseGameViewFactory;
import elmelio.ui.games.GameView;

public final class GameViewFactory extends BaseGameViewFactory {
   public static GameView createGameView(Context context, ReversiServices services, GameHost host, int layout, boolean dimmed, GameCallbacks callbacks) {
      // Null services or an undimmed request drops both the callbacks and the adapter, whatever
      // the online flag says.
      if(dimmed && services != null) {
         if(GameManager.online){
            GameLogicAdapter adapter = new GameLogicAdapter(host, services);
            return new GameView(context, host, layout, callbacks, adapter);
         }
         return new GameView(context, host, layout, callbacks, null);
      }
      return new GameView(context, host, layout, null, null);
   }

   protected GameViewFactory() {
      super(null, 0, 0);
   }
}
