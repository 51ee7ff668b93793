/*
 * This mirrors the next-skin listener: changeSkin(-1) steps the host back one skin, and the icon
 * of the skin it returns is put on the button at once.
 */
package elmelio.ui.games;

import android.view.View;
import android.widget.ImageButton;

import app.controller.GameHost;

/**
 * Chooses the previous skin and shows it on the skin button.
 */
public final class PrevSkinClickListener implements View.OnClickListener {
    public final GameHost host;
    public final ImageButton button;

    public PrevSkinClickListener(GameHost host, ImageButton button) {
        this.host = host;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        button.setImageResource(host.changeSkin(-1).iconResId);
    }
}
