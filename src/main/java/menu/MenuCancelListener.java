/*
 * A tap only dismisses the dialog, so the dialog's dismiss listener runs but no item is reported.
 */
package menu;

import android.app.Dialog;
import android.view.View;

public final class MenuCancelListener implements View.OnClickListener {
    public final Dialog dialog;

    public MenuCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
