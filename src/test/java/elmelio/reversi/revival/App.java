/*
 * Helpers that the tests share for starting ReversiAppActivity under Robolectric and driving it as
 * a user would. Each action that posts work to the main thread (launch, a click, opening the menu)
 * is followed by idle(), so the caller sees its effects at once. waitFor adds a real-time poll for
 * results that come from other threads. The dialog helpers always act on the most recently shown
 * dialog, so a test must open the dialog it means before using them.
 */
package elmelio.reversi.revival;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import core.GameStatus;
import game.othello.GameController;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its launcher does and drives it the way a user would.
 */
public final class App {
    private App() {
    }

    /**
     * setup() runs the activity through create, start and resume, and the idle that follows runs
     * whatever those steps posted. The controller is returned so a test can later pause, stop or
     * destroy the activity.
     */
    public static ActivityController<ReversiAppActivity> launch() {
        ActivityController<ReversiAppActivity> controller = Robolectric.buildActivity(ReversiAppActivity.class).setup();
        idle();
        return controller;
    }

    public static ReversiAppActivity start() {
        return launch().get();
    }

    /**
     * Runs only the tasks already due on the main looper; it does not move Robolectric's clock
     * forward, so delayed posts stay pending.
     */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits (the computer takes at least a second a move) until it is no longer the computer's
     * turn, or the game is over.
     */
    public static void awaitHumanTurn(ReversiAppActivity activity) throws InterruptedException {
        // Done when the game has left the Started state (ended, for example) or the human player
        // is current, so the wait ends on game over as well as on the player's turn.
        waitFor(() -> {
            GameController game = activity.gameController.game;
            return game.status != GameStatus.Started || game.currentPlayer == activity.gameController.getHumanPlayer();
        });
    }

    /** Waits up to ten seconds, idling the main looper, for what other threads do. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten seconds of wall-clock time, not looper time, because the computer's answer comes
        // from another thread and Robolectric's clock does not govern it.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        // One last idle runs any callback posted just before the loop stopped; the check after it
        // decides between success and timeout.
        idle();
        if (!done.getAsBoolean())
            throw new AssertionError("timed out");
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idles after the click so that a dialog the click opens or dismisses is visible to the next
     * call to dialog().
     */
    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Opens the main menu and taps the item with the given text. */
    public static void menu(ReversiAppActivity activity, int textId) {
        // Items are matched by their text, not their position, because the list changes with the
        // player's state (an offline player and a signed-in premium player see different items).
        activity.showMainMenu();
        idle();
        LinearLayout items = dialog().findViewById(R.id.menuItems);
        String text = activity.getString(textId);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof Button && ((Button) item).getText().toString().equals(text)) {
                item.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }
}
