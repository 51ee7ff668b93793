/*
 * Like the parental-control listener, each tap commits the box's new checked state under
 * TalkBackKey2 at once, so the preference follows every toggle on its own, apart from any OK
 * button.
 */
package elmelio.ui.games;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import app.controller.GameHost;

/**
 * Keeps the spoken-feedback box's state in the preferences (TalkBackKey2).
 */
public final class TalkBackClickListener implements View.OnClickListener {
    public final CheckBox box;
    public final GameHost host;
    public final Activity activity;

    public TalkBackClickListener(CheckBox box, GameHost host, Activity activity) {
        this.box = box;
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        host.prefs.edit().putBoolean("TalkBackKey2", box.isChecked()).commit();
    }
}
