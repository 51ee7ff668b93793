/*
 * A plain Dialog on the given activity that also keeps that activity in a field; it sets no
 * content of its own.
 */
package elmelio.ui.games;

import android.app.Activity;
import android.app.Dialog;

/**
 * The settings dialog of the main screen; the screen sets its layout (game_settings_dialog) and
 * wires its controls.
 */
public final class SettingsDialog extends Dialog {
    public final Activity activity;

    public SettingsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }
}
