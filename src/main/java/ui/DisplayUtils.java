/*
 * Converts density-independent pixels to pixels for the context's display; for example, 10 dp at
 * density 2.0 gives 20 px.
 */
package ui;

import android.content.Context;
import android.util.TypedValue;

public final class DisplayUtils {
    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
