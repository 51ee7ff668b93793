/*
 * A dialog close button that runs an optional callback with the dialog, dismisses the dialog, and
 * drops OnlineGameDialog.currentDialog if it was that dialog.
 */
package app.online;

import android.app.Dialog;
import android.view.View;

import util.Callback;

/**
 * Closes a dialog; a callback given first runs before it closes.
 */
public final class CancelClickListener implements View.OnClickListener {
   public final Callback callback;
   public final Dialog dialog;

   public CancelClickListener(Dialog dialog) {
      this(null, dialog);
   }

   public CancelClickListener(Callback callback, Dialog dialog) {
      this.callback = callback;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      // The callback runs before dismiss, so it still sees the dialog open.
      if (this.callback != null) {
         this.callback.call(this.dialog);
      }
      this.dialog.dismiss();
      if (this.dialog == OnlineGameDialog.currentDialog) {
         OnlineGameDialog.currentDialog = null;
      }
   }
}
