/*
 * Starts the main activity under Robolectric and runs the work queued on the main looper. It then
 * prints one report: the visible texts and buttons, walked from the content view by the recursive
 * show(), followed by the 8×8 board, read cell by cell from activity.boardView.
 */
package elmelio.reversi.revival;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import elmelio.ui.games.CustomDraw;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app (mvn -B -q -Plaunch test) and prints what its main screen shows: the texts, the
 * visible buttons and the board, top row first (W white, B black, . empty).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        ReversiAppActivity activity = Robolectric.buildActivity(ReversiAppActivity.class).setup().get();
        // Without idling, messages posted during setup would not have run yet, and the screen
        // could still show its first state.
        ShadowLooper.idleMainLooper();
        StringBuilder out = new StringBuilder("Reversi Revival, main screen\n");
        out.append(show(activity.findViewById(android.R.id.content))).append('\n');
        for (int y = 0; y < 8; y++) {
            // Row labels count down, so y = 0 prints as 8 and y = 7 prints as 1.
            out.append(8 - y).append(' ');
            for (int x = 0; x < 8; x++) {
                CustomDraw disc = activity.boardView.getFigure(x, y);
                out.append(disc == null ? '.' : disc.getType() == 0 ? 'W' : 'B');
            }
            out.append('\n');
        }
        System.out.println(out.append("  abcdefgh"));
    }

    /** The visible texts, [buttons] in brackets; a horizontal row on one line. */
    private static String show(View view) {
        if (!view.isShown())
            return "";
        // Button is tested before TextView because a Button is also a TextView and would otherwise
        // lose its brackets.
        if (view instanceof Button)
            return "[" + ((Button) view).getText() + "]";
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        if (!(view instanceof ViewGroup))
            return "";
        boolean row = view instanceof LinearLayout && ((LinearLayout) view).getOrientation() == LinearLayout.HORIZONTAL;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            String child = show(((ViewGroup) view).getChildAt(i));
            // Empty results from hidden or non-text children are skipped, so they add no blank
            // lines or double spaces.
            if (!child.isEmpty())
                out.append(out.length() > 0 ? row ? " " : "\n" : "").append(child);
        }
        return out.toString();
    }
}
