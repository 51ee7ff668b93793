/*
 * Draws one drawable into a square. arrange sets the square, setAlpha sets the fade and schedules
 * a redraw, and draw applies both to the drawable before painting it. Subclasses such as FlipDraw
 * use the protected constructor, which leaves the drawable null, and they must override draw.
 */
package elmelio.ui.games;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A figure drawn from a drawable into a square on its view. The type tells the board which side
 * it shows (0 white, anything else black); alpha is animated through setAlpha.
 */
public class CustomDraw {
    public final View view;
    public final Rect bounds = new Rect();
    public int type;
    public int alpha = 255;
    private final Drawable drawable;

    public CustomDraw(View view, int resId) {
        this.view = view;
        // mutate gives this figure its own drawable state, so changing its alpha does not fade
        // other figures made from the same resource.
        this.drawable = view.getResources().getDrawable(resId).mutate();
    }

    /** For subclasses that draw something else than one drawable. */
    protected CustomDraw(View view) {
        this.view = view;
        this.drawable = null;
    }

    public CustomDraw setType(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    public void arrange(int x, int y, int size) {
        bounds.set(x, y, x + size, y + size);
    }

    /** Called by the fade animators, so it also redraws the view. */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        view.postInvalidate();
    }

    public void draw(Canvas canvas) {
        drawable.setBounds(bounds);
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
    }
}
