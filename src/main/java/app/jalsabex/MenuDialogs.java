/*
 * Confirms through AlertDialogs.showConfirm, passing the action's title, the are-you-sure message
 * and the Yes and Cancel texts.
 */
package app.jalsabex;

import android.content.Context;
import android.view.View;

import elmelio.reversi.revival.R;

/**
 * Confirms a menu action: "Are you sure?" under the action's title; Yes runs the listener.
 */
public final class MenuDialogs {
    private MenuDialogs() {
    }

    public static void confirm(Context context, int titleId, View.OnClickListener yes) {
        // Cancel gets no listener of its own.
        AlertDialogs.showConfirm(context, titleId, R.string.term_message_are_you_sure, R.string.term_button_yes,
                R.string.term_button_cancel, yes, null);
    }
}
