/*
 * Runs one debug-menu action chosen by type. Type 0 shows the menu on its context. Any other type
 * refreshes the linker's linked state from the menu's debug and session ids. It then either
 * confirms the link or requests one.
 */
package app.display;

import android.content.Context;
import android.text.TextUtils;

import adlog.AdLog;
import sdk.AdServices;

public final class DebugLinkRunner implements Runnable {
    public final int type;
    public final DebugMenu menu;

    public DebugLinkRunner(DebugMenu menu, int type) {
        this.type = type;
        this.menu = menu;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                DebugMenu menu = this.menu;
                menu.show(menu.context);
                return;
            default:
                DebugMenu debugMenu = this.menu;
                AdServices app = AdServices.instance;
                DebugSignalLinker linker = app.debugLinker;
                String debugId = debugMenu.debugId;
                String sessionId = debugMenu.sessionId;
                String linkToken = debugMenu.linkToken;
                Context context = debugMenu.context;
                // The previous state is captured before the update, so linkDevice runs only on a
                // change from unlinked to linked.
                boolean wasLinked = linker.isLinked();
                boolean linked = linker.checkLinked(context, debugId, sessionId);
                // The new state is written under the linker's lock, matching how the shared linked
                // flag is guarded.
                synchronized (linker.lock) {
                    linker.linked = linked;
                }
                if (linker.isLinked()) {
                    // Linking the device also needs a non-empty link token. Without one, the
                    // success message is still shown.
                    if (!wasLinked && !TextUtils.isEmpty(linkToken)) {
                        linker.linkDevice(context, sessionId, linkToken, debugId);
                    }
                    AdLog.debug("Device is linked for debug signals.");
                    DebugSignalLinker.showMessage(context, "The device is successfully linked for troubleshooting.", false, true);
                    return;
                }
                // When still unlinked, the linker is asked to request a link for the same ids.
                linker.requestLink(context, debugId, sessionId);
                return;
        }
    }
}
