/*
 * Reacts to choices in the rename dialog's category spinner, whose list holds "no category" at
 * position 0, "new category" at 1 and saved categories after that. The result goes into the static
 * RenameGameDialog.selectedCategory, which OkClickListener reads when the rename is confirmed, and
 * RenameGameDialog.selectedIndex counts callbacks so the spinner's own initial selection is
 * skipped.
 */
package app.jalsabex;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import category.AddCategoryClickListener;
import core.CategoryCallback;
import elmelio.reversi.revival.R;

public final class CategorySelectListener implements AdapterView.OnItemSelectedListener {

    public final Context context;

    public final ColoredSpinnerAdapter adapter;

    public final Spinner spinner;

    public final CategoryCallback categoryCallback;

    public final ArrayList categories;

    public CategorySelectListener(Context context, ColoredSpinnerAdapter adapter, Spinner spinner, CategoryCallback categoryCallback, ArrayList categories) {
        this.context = context;
        this.adapter = adapter;
        this.spinner = spinner;
        this.categoryCallback = categoryCallback;
        this.categories = categories;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // the first callback comes from the initial selection and is ignored
        if (RenameGameDialog.selectedIndex++ != 0) {
            // Position 0 is the "no category" entry, stored as null.
            if (position == 0) {
                RenameGameDialog.selectedCategory = null;
            }

            if (position == 1) {
                // Position 1 opens a separate dialog for naming a new category. Its OK button gets
                // an AddCategoryClickListener holding this adapter, spinner and callback, and its
                // cancel button gets no listener.
                AddCategoryClickListener addCategoryClickListener = new AddCategoryClickListener(this.adapter, this.spinner, this.categoryCallback);
                NewCategoryDialog dialog = new NewCategoryDialog(this.context);
                TextView header = (TextView) dialog.findViewById(R.id.header);
                header.setText(R.string.term_menu_new_category);
                dialog.setButton(R.id.dialogButtonA, R.string.term_button_ok, addCategoryClickListener);
                dialog.setButton(R.id.dialogButtonB, R.string.term_button_cancel, null);
                ((EditText) dialog.findViewById(R.id.message)).setText(null);
                dialog.show();
                return;
            }

            if (position > 1) {
                // The size check keeps a position past the end of the list from throwing.
                if (this.categories.size() > position) {
                    RenameGameDialog.selectedCategory = (String) this.categories.get(position);
                }
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
