/*
 * Writes a cutout mode into layout params; callers still pass the params to Window.setAttributes
 * to apply them.
 */
package app.display;

import android.view.WindowManager;

public final class WindowLayoutHelper {
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int layoutInDisplayCutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }
}
