/*
 * Forwards a click to showLeaderboards of the ReversiServices session it was built with; it keeps
 * no state.
 */
package app.online;

import android.view.View;

import app.controller.ReversiServices;

public final class LeaderboardClickListener implements View.OnClickListener {
   public final ReversiServices session;

   public LeaderboardClickListener(ReversiServices session) {
      this.session = session;
   }

   @Override
   public final void onClick(View view) {
      this.session.showLeaderboards();
   }
}
