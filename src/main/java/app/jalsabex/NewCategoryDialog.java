/*
 * A dialog with the new-category layout whose buttons are wired by setButton. Each button gets its
 * text and either a CategoryOkClickListener holding the callback or a DismissClickListener.
 */
package app.jalsabex;

import android.content.Context;
import android.widget.Button;

import core.CategoryCallback;
import elmelio.reversi.revival.R;
import ui.BaseDialog;

/**
 * Asks for the name of a new category.
 */
public final class NewCategoryDialog extends BaseDialog {
    public NewCategoryDialog(Context context) {
        super(context, R.layout.new_category_dialog, R.drawable.message_box);
    }

    /**
     * With a callback the button hands it the typed name, without one it only closes the dialog.
     */
    public final void setButton(int buttonId, int textId, CategoryCallback callback) {
        // The id must name a Button in the new-category layout.
        Button button = (Button) findViewById(buttonId);
        button.setText(textId);
        button.setOnClickListener(callback != null ? new CategoryOkClickListener(this, callback) : new DismissClickListener(this));
    }
}
