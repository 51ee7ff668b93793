/*
 * Shows the recommend-the-app question each time run is called, in the same way as the review
 * prompt, and routes each answer to the activity or to the game host's preferences.
 */
package online;

import android.app.Activity;
import android.app.AlertDialog;

import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import ui.BaseDialog;

/**
 * The prompt to recommend the app to friends. Yes shares it and is not asked again; Never stops
 * the prompt; Later leaves it for a later start.
 */
public final class ShareDialogRunner implements Runnable {
    public final Activity context;
    public final ReversiAppActivity activity;

    public ShareDialogRunner(Activity context, ReversiAppActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Later has no listener and only closes the dialog. Never records showShareDialog as false
        // through the game host.
        BaseDialog.showDialog(context, new AlertDialog.Builder(context).setTitle(R.string.app_name)
                .setMessage(R.string.term_message_share_app)
                .setPositiveButton(R.string.term_button_yes, (dialog, which) -> {
                    // The shared flag is committed before the share flow starts, so it is already
                    // saved when that flow begins.
                    activity.gameHost.prefs.edit().putBoolean("IsAppSharedKey", true).commit();
                    activity.recommendFriend();
                })
                .setNeutralButton(R.string.term_button_later, null)
                .setNegativeButton(R.string.term_button_never, (dialog, which) -> activity.gameHost.setDialogShown("showShareDialog", false))
                .create());
    }
}
