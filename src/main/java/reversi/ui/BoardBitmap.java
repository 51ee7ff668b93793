/*
 * Holds the board background bitmap for a ReversiBoardView, either decoded from a drawable
 * resource or created blank when the resource id is 0. The constructor loads the resource and
 * falls back to downsampled decoding on out-of-memory errors. resize rebuilds the bitmap at the
 * view's size as a mutable ARGB_8888 bitmap, which SquareBoardView then paints coordinate labels
 * onto.
 */
package reversi.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import elmelio.reversi.revival.ReversiBoardView;

public final class BoardBitmap {
    public final ReversiBoardView owner;
    public int resId;
    /**
     * When true, resize rebuilds the bitmap even if its size already matches; nothing here resets
     * it.
     */
    public boolean forceRedraw = false;
    public Bitmap bitmap = null;

    public BoardBitmap(ReversiBoardView reversiBoardView, int resId) {
        this.owner = reversiBoardView;
        this.resId = resId;
        // With no positive resource id the bitmap stays null here, and the first resize creates it.
        if (resId > 0) {
            try {
                this.bitmap = BitmapFactory.decodeResource(reversiBoardView.getResources(), resId);
            } catch (OutOfMemoryError e) {
                // Memory is released where possible before retrying through decodeSampled,
                // starting at sample size 1, which is full size.
                System.gc();
                this.bitmap = decodeSampled(resId, 1, reversiBoardView.getResources());
            }
        }
    }

    /** Decodes the resource, downsampling further on each out-of-memory error up to a factor of 4. */
    public static Bitmap decodeSampled(int resId, int sampleSize, Resources res) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeResource(res, resId, options);
        } catch (OutOfMemoryError e) {
            // The constructor starts at 1, so sample sizes 1 through 4 are tried in turn before
            // giving up with null. Any other exception gives null at once.
            if (sampleSize == 4) {
                return null;
            }
            return decodeSampled(resId, sampleSize + 1, res);
        } catch (Exception e) {
            return null;
        }
    }

    public final void resize(int width, int height) {
        Bitmap bitmap = this.bitmap;
        int resId = this.resId;
        // A zero width or height keeps the current bitmap untouched; for example, resize(0, 480)
        // before layout changes nothing.
        if ((this.forceRedraw || bitmap == null || bitmap.getHeight() != height || bitmap.getWidth() != width) && width != 0 && height != 0) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = resId == 0 ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : BitmapFactory.decodeResource(this.owner.getResources(), resId);
            // A same-sized result is still copied to a mutable ARGB_8888 bitmap, because decoded
            // resources are immutable by default and a Canvas can only draw into a mutable one.
            // Any other size is scaled to exactly width by height.
            Bitmap copy = (bitmap.getHeight() == height && bitmap.getWidth() == width) ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : Bitmap.createScaledBitmap(bitmap, width, height, true);
            // The intermediate bitmap is recycled once the copy exists, so only the final one
            // stays alive.
            if (bitmap != copy) {
                bitmap.recycle();
                bitmap = copy;
            }
        }
        this.bitmap = bitmap;
    }
}
