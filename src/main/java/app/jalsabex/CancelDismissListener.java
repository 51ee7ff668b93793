/*
 * Runs a callback once a dialog is dismissed by any route, first clearing
 * ConnectingDialog.activeDialog if it still points at that dialog, so a later showProgress builds
 * a fresh one instead of seeing a stale reference.
 */
package app.jalsabex;

import android.app.Dialog;
import android.content.DialogInterface;

import util.Callback;

/**
 * Runs the callback when the dialog goes away, however it was closed.
 */
public final class CancelDismissListener implements DialogInterface.OnDismissListener {
    public final Callback callback;
    public final Dialog dialog;

    public CancelDismissListener(Callback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        if (ConnectingDialog.activeDialog == this.dialog) {
            ConnectingDialog.activeDialog = null;
        }
        this.callback.call(this.dialog);
    }
}
