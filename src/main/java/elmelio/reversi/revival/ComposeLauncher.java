/*
 * A callback that ignores its parameter and starts the board composer activity from the owning
 * activity of the main-menu handler.
 */
package elmelio.reversi.revival;

import android.content.Intent;

import elmelio.ui.games.ComposeBoardActivity;

import util.Callback;

/**
 * Opens the board composer once the interstitial step calls back.
 */
public final class ComposeLauncher implements Callback {
    public final MainMenuCallback menu;

    public ComposeLauncher(MainMenuCallback mnu) {
        menu = mnu;
    }

    @Override
    public final void call(Object param) {
        MainMenuCallback mnu = menu;
        Class<?> cls = ComposeBoardActivity.class;
        // The owner activity is the context, so the composer opens in the main screen's task, on
        // top of it.
        Intent intent
                = new Intent(mnu.owner, cls);
        mnu.owner.startActivity(intent);
    }
}
