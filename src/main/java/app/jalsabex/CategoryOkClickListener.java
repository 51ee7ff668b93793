/*
 * Confirms the new-category dialog: reads the text typed into its message field, hands it to the
 * CategoryCallback, then closes the dialog.
 */
package app.jalsabex;

import android.view.View;
import android.widget.EditText;

import core.CategoryCallback;
import elmelio.reversi.revival.R;

public final class CategoryOkClickListener implements View.OnClickListener {

    public final NewCategoryDialog dialog;

    public final CategoryCallback listener;

    @Override
    public final void onClick(View view) {
        EditText editText = (EditText) this.dialog.findViewById(R.id.message);
        // The text is passed as typed, with no trimming or empty check, so an empty field still
        // reaches addCategory.
        String name = editText.getText().toString();
        this.listener.addCategory(name);
        this.dialog.dismiss();
    }

    public CategoryOkClickListener(NewCategoryDialog dialog, CategoryCallback listener) {
        this.dialog = dialog;
        this.listener = listener;
    }
}
