package elmelio.reversi.revival;

import android.content.Intent;

import elmelio.ui.games.ComposeBoardActivity;

import util.Callback;

/**
 * Opens the board composer once the interstitial step calls back.
 */
public final class ReversiAppActivity$MenuCallback$ComposeLauncher implements Callback {
    public final ReversiAppActivity$MenuCallback menu;

    public ReversiAppActivity$MenuCallback$ComposeLauncher(ReversiAppActivity$MenuCallback mnu) {
        menu = mnu;
    }

    @Override
    public final void call(Object param) {
        ReversiAppActivity$MenuCallback mnu = menu;
        Class<?> cls = ComposeBoardActivity.class;
        Intent intent
                = new Intent(mnu.owner, cls);
        mnu.owner.startActivity(intent);
    }
}
