/*
 * Closes the given new-category dialog on click and does nothing else, so no category is added.
 */
package app.jalsabex;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final NewCategoryDialog dialog;

    public DismissClickListener(NewCategoryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
