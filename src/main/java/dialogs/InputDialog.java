/*
 * Shows a dialog with one single-line text field and passes the typed text to the callback when OK
 * is pressed.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import elmelio.reversi.revival.R;
import ui.BaseDialog;
import util.Callback;

/**
 * Asks for one line of text; OK hands it to the listener.
 */
public final class InputDialog {
    public static void show(Activity activity, int messageId, Callback listener) {
        EditText input = new EditText(activity);
        input.setSingleLine(true);
        // The text is passed exactly as typed and may be empty; Cancel has no listener, so the
        // callback is not called.
        BaseDialog.showDialog(activity, new AlertDialog.Builder(activity).setMessage(messageId).setView(input)
                .setPositiveButton(R.string.term_button_ok, (dialog, which) -> listener.call(input.getText().toString()))
                .setNegativeButton(R.string.term_button_cancel, null).create());
    }
}
