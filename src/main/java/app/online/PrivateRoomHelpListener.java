/*
 * Click handler that shows the private-room help text in a help dialog with no title. The text is
 * read from resources through the owning game's host context and rendered as HTML.
 */
package app.online;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

import app.jalsabex.HelpDialogs;
import elmelio.reversi.revival.R;

public final class PrivateRoomHelpListener implements View.OnClickListener {
   public final OnlineGame owner;

   public PrivateRoomHelpListener(OnlineGame host) {
      this.owner = host;
   }

   @Override
   public final void onClick(View view) {
      GameOwner owner = this.owner;
      Spanned text = Html.fromHtml(owner.host.context.getString(R.string.term_private_room_help));
      HelpDialogs.show(owner.activity, (String)null, text);
   }
}
