/*
 * Builds the new-game dialog, wires its four choice buttons to one shared listener and its cancel
 * button to a plain dismiss, and then shows it. A one-element array records whether a choice was
 * made. The dismiss listener uses it to tell a choice apart from a cancel, a back press or a tap
 * outside.
 */
package elmelio.ui.games;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import app.controller.GameHost;
import core.Color2;
import elmelio.reversi.revival.R;
import ui.BaseDialog;
import util.Callback;

/**
 * The new-game chooser: play white or black against the computer (or each other on this device,
 * as the settings say), play online, or over Bluetooth. Closing it without a choice runs
 * cancelled, when given.
 */
public final class GameStarter {
    private GameStarter() {
    }

    public static void start(Activity activity, GameHost host, final ColorChoiceListener colorChosen, final Callback cancelled,
                             final Callback online, final Callback bluetooth) {
        final BaseDialog dialog = new BaseDialog(activity, R.layout.new_game_dialog, R.drawable.message_box);
        // An array so that the anonymous listeners can write to it.
        final boolean[] chosen = {false};
        View.OnClickListener choice = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before dismiss, so the dismiss listener sees that a choice was made whenever
                // it runs.
                chosen[0] = true;
                dialog.dismiss();
                int id = view.getId();
                if (id == R.id.btnPlayWhite) {
                    colorChosen.onColorChosen(Color2.WHITE);
                } else if (id == R.id.btnPlayBlack) {
                    colorChosen.onColorChosen(Color2.BLACK);
                } else if (id == R.id.btnPlayOnline) {
                    // online and bluetooth are called without a null check, so callers must pass
                    // both; only cancelled may be null.
                    online.call(view);
                } else if (id == R.id.btnPlayBluetooth) {
                    bluetooth.call(view);
                }
            }
        };
        dialog.findViewById(R.id.btnPlayWhite).setOnClickListener(choice);
        dialog.findViewById(R.id.btnPlayBlack).setOnClickListener(choice);
        dialog.findViewById(R.id.btnPlayOnline).setOnClickListener(choice);
        dialog.findViewById(R.id.btnPlayBluetooth).setOnClickListener(choice);
        dialog.findViewById(R.id.dialogButtonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!chosen[0] && cancelled != null) cancelled.call(dialog);
            }
        });
        BaseDialog.showDialog(activity, dialog);
    }
}
