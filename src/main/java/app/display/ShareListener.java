/*
 * Handles a dialog button by opening a system share chooser for the stored text as plain text. The
 * chooser is launched from the debug menu's context through AdUtils.
 */
package app.display;

import android.content.DialogInterface;
import android.content.Intent;

import sdk.AdServices;

public final class ShareListener implements DialogInterface.OnClickListener {
    public final DebugMenu menu;
    public final String text;

    public ShareListener(DebugMenu menu, String text) {
        this.menu = menu;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DebugMenu menu = this.menu;
        // Throws NullPointerException here if the menu is null, before any intent is built.
        menu.getClass();
        AdUtils utils = AdServices.instance.utils;
        Intent intent = Intent.createChooser(new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", this.text), "Share via");
        AdUtils.launchIntent(menu.context, intent);
    }
}
