/*
 * Forwards a click to BaseActivity.pickAvatar, which opens a picture chooser; onActivityResult
 * later scales and uploads the chosen picture.
 */
package app.online;

import android.view.View;

import app.controller.ReversiServices;

/**
 * Lets the player choose a picture, which becomes the avatar opponents see.
 */
public final class AvatarClickListener implements View.OnClickListener {
   public final ReversiServices session;

   public AvatarClickListener(ReversiServices session) {
      this.session = session;
   }

   @Override
   public final void onClick(View view) {
      this.session.activity.pickAvatar();
   }
}
