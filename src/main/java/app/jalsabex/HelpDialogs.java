/*
 * Shows a help text in a platform alert dialog, displayed through BaseDialog.showDialog like the
 * app's other dialogs.
 */
package app.jalsabex;

import android.app.Activity;
import android.app.AlertDialog;

import elmelio.reversi.revival.R;
import ui.BaseDialog;

/**
 * A help text with an OK button; without a title none is shown.
 */
public final class HelpDialogs {
    private HelpDialogs() {
    }

    public static void show(Activity activity, String title, CharSequence text) {
        // The positive button has no listener, so OK only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(R.string.term_button_ok, null);
        if (title != null) builder.setTitle(title);
        BaseDialog.showDialog(activity, builder.create());
    }
}
