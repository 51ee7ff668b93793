/*
 * One click listener shared by the buttons under the board. It dispatches on the clicked view's id
 * to the activity's handlers, to the online service, or to the chat dialog.
 */
package reversi;

import android.view.View;

import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import social.ChatDialog;

/**
 * The ten buttons under the board: each runs its action on the main screen, or on its online or
 * Bluetooth service.
 */
public final class GameButtonClickListener implements View.OnClickListener {
    public final ReversiAppActivity activity;

    public GameButtonClickListener(ReversiAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ReversiAppActivity a = activity;
        // An id not listed below does nothing. Rematch, surrender and draw always go to the online
        // service, whatever the game mode, and the handlers that take a view receive the clicked
        // button.
        int id = view.getId();
        if (id == R.id.btnNewGame)
            a.btnPlay_Click(view);
        else if (id == R.id.btnRematch)
            a.onlineService.checkRematch();
        else if (id == R.id.btnSurrender)
            a.onlineService.confirmSurrender();
        else if (id == R.id.btnProposeDraw)
            a.onlineService.proposeDraw();
        else if (id == R.id.btnChat)
            ChatDialog.show(a, a.gameHost, a.onlineService);
        else if (id == R.id.btnUndo)
            a.btnUndo_Click(view);
        else if (id == R.id.btnSettings)
            a.btnSettings_Click(view);
        else if (id == R.id.btnMenu)
            a.showMainMenu();
        else if (id == R.id.btnDisconnect)
            a.btnDisconnect_Click(view);
        else if (id == R.id.btnHint)
            a.btnHint_Click(view);
    }
}
