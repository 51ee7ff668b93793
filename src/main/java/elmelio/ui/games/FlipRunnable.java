/*
 * The caller must set anim.running before starting the thread; otherwise the loop exits at once
 * and the disc jumps straight to the end frame.
 */
package elmelio.ui.games;

/**
 * Runs on its own thread: steps a flip animation frame by frame to black or to white, redrawing
 * the view each time, and clears running at the end. Clearing running early stops it on the
 * final frame.
 */
public final class FlipRunnable implements Runnable {
    private static final long FRAME_MILLIS = 40;

    public final FlipDraw.Animation anim;
    public final boolean toBlack;

    public FlipRunnable(FlipDraw.Animation anim, boolean toBlack) {
        this.anim = anim;
        this.toBlack = toBlack;
    }

    @Override
    public void run() {
        int last = toBlack ? anim.frames - 1 : 0;
        try {
            while (anim.running && anim.frame != last) {
                // From frame 0 of 8 toward black, the loop passes frames 1 to 7 at one every 40
                // ms, so a full flip takes about 280 ms.
                anim.frame += toBlack ? 1 : -1;
                anim.view.postInvalidate();
                Thread.sleep(FRAME_MILLIS);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag, and the finally block still snaps the disc to the last
            // frame.
            Thread.currentThread().interrupt();
        } finally {
            anim.frame = last;
            anim.running = false;
            anim.view.postInvalidate();
        }
    }
}
