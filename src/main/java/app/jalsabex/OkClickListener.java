/*
 * Confirms the rename dialog: passes the edited title text and the selected category to the
 * RenameCallback, then closes the dialog.
 */
package app.jalsabex;

import android.view.View;
import android.widget.EditText;

import elmelio.reversi.revival.R;

public final class OkClickListener implements View.OnClickListener {

    public final RenameGameDialog dialog;

    public final RenameCallback callback;

    @Override
    public final void onClick(View view) {
        EditText editText = (EditText) this.dialog.findViewById(R.id.message);
        String text = editText.getText().toString();
        // The category is read from the static RenameGameDialog.selectedCategory, which
        // CategorySelectListener keeps current, not from the spinner. It is null when "no
        // category" was chosen. The title is passed untrimmed and may be empty.
        this.callback.onRenamed(text, RenameGameDialog.selectedCategory);
        this.dialog.dismiss();
    }

    public OkClickListener(RenameGameDialog dialog, RenameCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }
}
