/*
 * Receives the name typed for a new category and adds it to the spinner's adapter unless it is
 * already there. It then tells the wrapped callback, records the name as RenameGameDialog's
 * selected category and selects it.
 */
package category;

import android.widget.Spinner;

import app.jalsabex.ColoredSpinnerAdapter;
import app.jalsabex.RenameGameDialog;
import core.CategoryCallback;
import util.StringUtils;

/**
 * OK of the new-category dialog: the name joins the spinner's list (once) and is selected at once,
 * and the store is told of it. An empty name adds nothing.
 */
public final class AddCategoryClickListener implements CategoryCallback {
    public final ColoredSpinnerAdapter adapter;
    public final Spinner spinner;
    public final CategoryCallback categoryCallback;

    public AddCategoryClickListener(ColoredSpinnerAdapter adapter, Spinner spinner, CategoryCallback categoryCallback) {
        this.adapter = adapter;
        this.spinner = spinner;
        this.categoryCallback = categoryCallback;
    }

    @Override
    public final void addCategory(String name) {
        if (StringUtils.isEmpty(name)) {
            return;
        }
        // 0 and 1 are the "no category" and "new category" entries
        int position = adapter.getPosition(name);
        // getPosition gives -1 for an unknown name; a name that matches entry 0 or 1 is also added
        // again at the end.
        if (position < 2) {
            adapter.add(name);
            // A new entry is always last, so the count less one is its index.
            position = adapter.getCount() - 1;
        }
        categoryCallback.addCategory(name);
        RenameGameDialog.selectedCategory = name;
        spinner.setSelection(position);
    }
}
