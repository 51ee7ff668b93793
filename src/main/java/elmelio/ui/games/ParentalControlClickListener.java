/*
 * Each tap writes the box's checked state under ParentalControlKey. A CheckBox toggles before its
 * click listener runs, so this is the new state. commit writes synchronously, so the value is
 * stored when onClick returns, and a later tap simply overwrites it.
 */
package elmelio.ui.games;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import app.controller.GameHost;

/**
 * Keeps the parental-control box's state in the preferences (ParentalControlKey).
 */
public final class ParentalControlClickListener implements View.OnClickListener {
    public final CheckBox box;
    public final Activity activity;
    public final GameHost host;
    public final Dialog dialog;

    public ParentalControlClickListener(CheckBox box, Activity activity, GameHost host, Dialog dialog) {
        this.box = box;
        this.activity = activity;
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        host.prefs.edit().putBoolean("ParentalControlKey", box.isChecked()).commit();
    }
}
