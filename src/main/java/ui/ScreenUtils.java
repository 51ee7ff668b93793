/*
 * Both methods change the activity's window attributes or flags. setup acts only on API 28 and
 * later, where layoutInDisplayCutoutMode exists; on older versions nothing changes.
 */
package ui;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up shared by the full-screen activities.
 */
public final class ScreenUtils {
    /**
     * Lets the content use the display cutout area (API 28 and up).
     */
    public static void setup(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // SHORT_EDGES lets the layout extend into the cutout on the screen's short edges.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
    }

    /**
     * true adds FLAG_FULLSCREEN and false clears it, so repeated calls can switch it either way.
     */
    public static void applyFullScreen(boolean fullScreen, Activity activity) {
        if (fullScreen)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
