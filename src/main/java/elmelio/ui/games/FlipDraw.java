/*
 * Draws one frame of a horizontal strip of square frames into the figure's bounds, faded by alpha.
 * The frame index lives in the shared Animation, and a FlipRunnable on another thread changes it.
 * draw reads the index once per call, so each draw uses one consistent frame. A new disc starts on
 * the last frame if it is black and on the first frame if it is white.
 */
package elmelio.ui.games;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * A disc that can flip. Its image is a strip of square frames, white first and black last; the
 * disc shows one frame, which a FlipRunnable walks to the other end.
 */
public class FlipDraw extends CustomDraw {
    /** State shared with the FlipRunnable thread. */
    public static final class Animation {
        public final View view;
        public final int frames;
        /**
         * Volatile, so that the drawing thread sees the frame changes made by the animation
         * thread.
         */
        public volatile int frame;
        public volatile boolean running;

        Animation(View view, int frames, int frame) {
            this.view = view;
            this.frames = frames;
            this.frame = frame;
        }
    }

    public final Animation anim;
    private final Bitmap strip;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect source = new Rect();

    public FlipDraw(View view, int resId, boolean black) {
        super(view);
        // The drawable cache shares one strip bitmap among all discs of a theme.
        strip = ((BitmapDrawable) view.getResources().getDrawable(resId)).getBitmap();
        // Each frame is as wide as the strip is tall, so a 320x40 strip gives 8 frames. The max
        // calls keep a zero-height or too-narrow strip at one frame instead of dividing by zero.
        int frames = Math.max(1, strip.getWidth() / Math.max(1, strip.getHeight()));
        anim = new Animation(view, frames, black ? frames - 1 : 0);
    }

    @Override
    public void draw(Canvas canvas) {
        int size = strip.getWidth() / anim.frames;
        int frame = anim.frame;
        source.set(frame * size, 0, (frame + 1) * size, strip.getHeight());
        paint.setAlpha(alpha);
        canvas.drawBitmap(strip, source, bounds, paint);
    }
}
