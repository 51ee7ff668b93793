/*
 * Starts a view intent for the URI held in the app_rules string resource, using the session's
 * activity both to read the string and to start the intent.
 */
package app.online;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.controller.ReversiServices;
import elmelio.reversi.revival.R;

/**
 * Opens the game's rules, as the main menu's help button does.
 */
public final class DescriptionClickListener implements View.OnClickListener {
   public final ReversiServices session;

   public DescriptionClickListener(ReversiServices session) {
      this.session = session;
   }

   @Override
   public final void onClick(View view) {
      BaseActivity activity = this.session.activity;
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.app_rules))));
   }
}
