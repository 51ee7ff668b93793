/*
 * Keeps at most one progress dialog in the static activeDialog. showProgress creates, shows and
 * animates it. disableCancel hides its cancel button once the wait can no longer be cancelled.
 * hideProgress clears the field before dismissing the dialog. CancelDismissListener also clears
 * the field when the dialog it watches closes, so the field never outlives the window it refers
 * to.
 */
package app.jalsabex;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import elmelio.reversi.revival.R;
import ui.BaseDialog;

/**
 * The "connecting" progress dialog: an animated indicator with a cancel button that stays hidden
 * unless the caller offers cancelling. At most one is shown, activeDialog.
 */
public final class ConnectingDialog extends BaseDialog {
    public static ConnectingDialog activeDialog;

    public ConnectingDialog(Context context) {
        super(context, R.layout.progress_dialog, R.drawable.message_box);
    }

    /** Shows the indicator, unless one is already showing. */
    public static void showProgress(Context context) {
        // A dialog that is still referenced but no longer showing is replaced, not reused.
        if (activeDialog != null && activeDialog.isShowing()) {
            return;
        }
        ConnectingDialog dialog = new ConnectingDialog(context);
        BaseDialog.showDialog(context, dialog);
        ImageView progress = (ImageView) dialog.findViewById(R.id.customProgress);
        // Setting the background resource first makes getBackground return the animation drawable
        // that the next line starts.
        progress.setBackgroundResource(R.drawable.progress);
        ((AnimationDrawable) progress.getBackground()).start();
        activeDialog = dialog;
    }

    public static void hideProgress() {
        ConnectingDialog dialog = activeDialog;
        // The field is cleared before dismissing, so the dismiss listener's check finds nothing
        // left to clear, and a dismiss that throws still leaves no stale reference.
        activeDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // The window may already be gone with its activity.
            }
        }
    }

    /** An opponent was found: the wait goes on, but it can no longer be cancelled. */
    public static void disableCancel() {
        ConnectingDialog dialog = activeDialog;
        // With no active dialog this does nothing.
        if (dialog != null) {
            dialog.findViewById(R.id.dialogBtnCancel).setVisibility(View.GONE);
        }
    }
}
