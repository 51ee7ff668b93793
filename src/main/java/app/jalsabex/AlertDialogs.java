/*
 * Builds a two-button dialog from the question_dialog layout, sets the title, message and button
 * texts from resource ids, and shows it through BaseDialog.showDialog. Each button dismisses the
 * dialog first and then calls its optional listener with the clicked view.
 */
package app.jalsabex;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import elmelio.reversi.revival.R;
import ui.BaseDialog;

/**
 * A question with two answers. Either button closes the dialog and then runs its listener, when
 * one is given.
 */
public final class AlertDialogs {
    /**
     * The private constructor stops instances; only the static showConfirm is used.
     */
    private AlertDialogs() {
    }

    public static void showConfirm(Context context, int titleId, int messageId, int yesId, int noId,
                                   final View.OnClickListener yes, final View.OnClickListener no) {
        final BaseDialog dialog = new BaseDialog(context, R.layout.question_dialog, R.drawable.message_box);
        ((TextView) dialog.findViewById(R.id.title)).setText(titleId);
        ((TextView) dialog.findViewById(R.id.dialogMessage)).setText(messageId);
        Button yesButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        Button noButton = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        yesButton.setText(yesId);
        noButton.setText(noId);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the listener runs, so a listener that shows another dialog does
                // so with this one already closed.
                dialog.dismiss();
                if (yes != null) yes.onClick(view);
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (no != null) no.onClick(view);
            }
        });
        BaseDialog.showDialog(context, dialog);
    }
}
