/*
 * Shows the dialog for renaming a game and choosing its category. The title field starts with the
 * current title. The category spinner lists "no category" at position 0, "new category" at 1 and
 * the given categories after them. The choice is held in the static selectedCategory, which
 * CategorySelectListener updates and OkClickListener reads on confirm, so these statics only track
 * one open rename dialog.
 */
package app.jalsabex;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import core.CategoryCallback;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import ui.BaseDialog;
import util.StringUtils;

public final class RenameGameDialog extends BaseDialog {
    /**
     * Counts spinner selection callbacks since the dialog was built; CategorySelectListener
     * ignores the callback made while the count is 0.
     */
    public static int selectedIndex;
    /**
     * The category chosen in the open rename dialog; null or empty means none.
     */
    public static String selectedCategory;

    public static void show(ReversiAppActivity activity, String title, String currentCategory, List categories, RenameCallback callback, CategoryCallback categoryCallback) {
        RenameGameDialog dialog = new RenameGameDialog(activity, R.layout.rename_dialog, R.drawable.message_box);
        TextView header = (TextView) dialog.findViewById(R.id.header);
        header.setText(R.string.term_message_set_title);
        Button okButton = (Button) dialog.findViewById(R.id.dialogButtonA);
        okButton.setText(R.string.term_button_ok);
        OkClickListener okClickListener = new OkClickListener(dialog, callback);
        okButton.setOnClickListener(okClickListener);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialogButtonB);
        cancelButton.setText(R.string.term_button_cancel);
        CancelClickListener cancelClickListener = new CancelClickListener(dialog);
        cancelButton.setOnClickListener(cancelClickListener);
        EditText titleInput = (EditText) dialog.findViewById(R.id.message);
        titleInput.setText(title);
        Spinner category = (Spinner) dialog.findViewById(R.id.spinnerCategory);
        // Copies the categories so the two fixed entries are not inserted into the caller's list.
        // The adapter and the select listener share this copy, so positions match in both.
        ArrayList listCategories = new ArrayList<>(categories);
        listCategories.add(0, activity.getString(R.string.term_menu_no_category));
        listCategories.add(1, activity.getString(R.string.term_menu_new_category));
        ColoredSpinnerAdapter adapter = new ColoredSpinnerAdapter(activity, android.R.layout.simple_spinner_item, listCategories);

        adapter.textColor = Color.parseColor("#BB330000");
        adapter.dropDownBackgroundColor = Color.parseColor("#99ABAAAA");
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        category.setAdapter(adapter);
        // selectedCategory starts as the current category, so confirming without touching the
        // spinner keeps it.
        selectedCategory = currentCategory;
        category.setSelection(0);
        if (!StringUtils.isEmpty(currentCategory)) {
            // indexOf gives -1 for an unknown category, and index 0 is the "no category" entry, so
            // only a saved category moves the selection. For example, categories [A, B] give [no
            // category, new category, A, B], and current category B selects index 3.
            int itemIndex = listCategories.indexOf(currentCategory);
            if (itemIndex > 0) {
                category.setSelection(itemIndex);
            }
        }
        // The counter is reset after the selections above and before the listener is attached. The
        // spinner's first callback, for its initial selection, is then discarded instead of
        // changing selectedCategory or opening the new-category dialog.
        selectedIndex = 0;

        CategorySelectListener selectListener = new CategorySelectListener(activity, adapter, category, categoryCallback, listCategories);
        category.setOnItemSelectedListener(selectListener);
        dialog.show();
    }

    public RenameGameDialog(Context context, int layoutId, int backgroundId) {
        super(context, layoutId, backgroundId);
    }
}
