/*
 * Spinner adapter over plain strings that paints every row with a configurable text colour and
 * gives drop-down rows a background colour as well. Both colours are public fields the caller
 * assigns after construction and before the spinner is shown, as RenameGameDialog does.
 */
package app.jalsabex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public final class ColoredSpinnerAdapter extends ArrayAdapter<String> {
    public int textColor;
    public int dropDownBackgroundColor;

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the row layout resource is a bare TextView, as the platform simple
        // spinner layouts used by RenameGameDialog are.
        TextView rowView = (TextView) super.getDropDownView(position, convertView, parent);
        rowView.setTextColor(this.textColor);
        rowView.setBackgroundColor(this.dropDownBackgroundColor);
        return rowView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner's selected-item view gets only the text colour; its background is
        // left to the layout.
        TextView rowView = (TextView) super.getView(position, convertView, parent);
        rowView.setTextColor(this.textColor);
        return rowView;
    }

    public ColoredSpinnerAdapter(Context context, int resource, List items) {
        super(context, resource, items);
    }
}
