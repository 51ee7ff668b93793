/*
 * Closes the rename dialog without calling its RenameCallback, so the game's title and category
 * stay as they were.
 */
package app.jalsabex;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    public CancelClickListener(RenameGameDialog dialog) {
        this.dialog = dialog;
    }

    public final RenameGameDialog dialog;
}
