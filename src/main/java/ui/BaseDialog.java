/*
 * The constructor requests FEATURE_NO_TITLE before setContentView, because a window feature cannot
 * be requested once content is set. Both showMessage overloads build a one-button AlertDialog and
 * route it through showDialog. The int overload resolves its three string resources first.
 */
package ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog with one of the app's layouts on its own background, without a title bar.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int layoutId, int backgroundId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        getWindow().setBackgroundDrawableResource(backgroundId);
    }

    public static void showMessage(Context context, int titleId, int messageId, int buttonId) {
        showMessage(context, context.getString(titleId), context.getString(messageId), context.getString(buttonId));
    }

    /**
     * A message with one button that closes it.
     */
    public static void showMessage(Context context, String title, String message, String button) {
        // The button's listener is null; an AlertDialog button still dismisses the dialog when
        // clicked.
        showDialog(context, new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, null).create());
    }

    /**
     * Shows the dialog, unless it belongs to an activity that is finishing.
     */
    public static void showDialog(Context context, Dialog dialog) {
        // A context that is not an Activity always passes this check, so its dialog is shown.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }
}
