/*
 * apply does nothing when enabled is false and then leaves active as it was. Otherwise it reads
 * the preference again on every call.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.view.Window;

import util.ImmersiveDefaults;

/**
 * Hides the system bars (sticky immersive mode) when the app allows it (enabled) and the player
 * has it on (preference KEY_IMMERSIVE_MODE, read into active).
 */
public final class ImmersiveMode {
    public static boolean enabled;
    public static boolean active;

    public static void apply(Window window) {
        if (!enabled)
            return;
        // When the preference was never written, ImmersiveDefaults.enabled decides.
        active = window.getContext().getSharedPreferences("Preferences", Context.MODE_PRIVATE)
                .getBoolean("KEY_IMMERSIVE_MODE", ImmersiveDefaults.enabled);
        if (active) {
            // When active is false the decor view's flags are left as they are. The sticky flag
            // lets a swipe show the bars for a moment before they hide again.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
