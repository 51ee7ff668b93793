/*
 * Creates a titleless dialog with the menu layout, and each addItem call adds one full-width
 * button to its items container, in call order. A click dismisses first, then reports the item to
 * listener. listener is read at click time, so it may be set after the items are added.
 */
package menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import elmelio.reversi.revival.R;

/**
 * A list of buttons, one per item. Choosing one closes the dialog and tells the listener.
 */
public class MenuDialog extends Dialog {
    public MenuListener listener;
    private final LinearLayout items;
    private int count;

    public MenuDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menu_dialog);
        getWindow().setBackgroundDrawableResource(R.drawable.bkg_control_box);
        items = findViewById(R.id.menuItems);
    }

    /**
     * Adds the item named by the string textId; a main item is shown in bold, a disabled one
     * can't be chosen.
     */
    public void addItem(int textId, boolean main, boolean disabled) {
        // count++ gives positions 0, 1, 2 in the order of the addItem calls, disabled items
        // included. Each button's lambda keeps its own index.
        final int index = count++;
        Button button = new Button(getContext());
        button.setText(textId);
        button.setAllCaps(false);
        button.setBackgroundResource(R.drawable.menu_dialog_button);
        button.setTextColor(0xFF4A2E12);
        if (main)
            button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setEnabled(!disabled);
        button.setOnClickListener(view -> {
            dismiss();
            if (listener != null)
                listener.onItemSelected(index, textId);
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, not dp.
        params.setMargins(0, 4, 0, 4);
        items.addView(button, params);
    }
}
