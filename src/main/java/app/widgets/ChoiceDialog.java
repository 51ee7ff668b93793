/*
 * Builds its buttons at run time inside the choiceOptions layout and routes every click to one
 * shared listener, passing the button's index.
 */
package app.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import elmelio.reversi.revival.R;
import ui.BaseDialog;

/**
 * A list of options, one button each; the listener is told which one was chosen (its index, in
 * the order added).
 */
public final class ChoiceDialog extends BaseDialog {
   public DialogInterface.OnClickListener listener;
   private final LinearLayout options;

   public ChoiceDialog(Context context) {
      super(context, R.layout.choice_dialog, R.drawable.message_box);
      this.options = (LinearLayout) findViewById(R.id.choiceOptions);
   }

   public void addOption(String text) {
      // The child count before adding becomes the new button's index, so the first option is 0 and
      // the second is 1.
      final int index = this.options.getChildCount();
      Button button = new Button(getContext());
      button.setText(text);
      button.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The listener is read at click time, so it may be set after the options are added;
            // with none set, a click does nothing, and nothing here dismisses the dialog.
            if (ChoiceDialog.this.listener != null) {
               ChoiceDialog.this.listener.onClick(ChoiceDialog.this, index);
            }
         }
      });
      this.options.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
   }
}
