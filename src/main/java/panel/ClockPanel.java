/*
 * Refreshes the score bar from a timer callback. Each call writes the elapsed time as minutes and
 * seconds and, offline, the level. It also starts, resumes or pauses the two disc animations so
 * that only the side to move spins. The owner sets the public fields before turning active on, and
 * it drives the scores, the countdown and pausing through the other methods.
 */
package panel;

import android.animation.ObjectAnimator;
import android.widget.TextView;

import app.controller.GameHost;
import app.controller.GameScreen;
import core.Color2;
import core.GameStatus;
import elmelio.reversi.revival.ReversiAppActivity;
import game.othello.GameController;
import util.Callback;
import util.Clock;
import util.GameManager;

/**
 * The panel above the board: both scores, the playing time, the AI level (the move countdown in
 * online games), and the disc images of both sides, of which the side to move spins. The main
 * screen calls it every second.
 */
public final class ClockPanel implements Callback {
    /**
     * While this is false, call does nothing, so ticks that arrive before setup are ignored.
     */
    public boolean active;
    public Clock clock;
    /** Spin the white (left) and the black (right) disc image. */
    public ObjectAnimator leftAnimator, rightAnimator;
    public int leftImageId, rightImageId, timeViewId, whiteScoresId, blackScoresId, levelViewId;
    public ReversiAppActivity activity;
    public GameHost host;

    @Override
    public void call(Object tick) {
        if (!active)
            return;
        long seconds = clock.currentState().elapsed / 1000L;
        // Example: 125 seconds gives "02:05"; past 99 minutes the minutes simply grow to three
        // digits.
        setText(timeViewId, String.format("%02d:%02d", seconds / 60L, seconds % 60L));
        GameScreen screen = activity.gameController;
        GameController game = screen != null ? screen.game : null;
        // Online, the level view is left alone, so the countdown set by setCountdownText stays in
        // place.
        if (!GameManager.isOnline)
            setText(levelViewId, screen != null && screen.isSinglePlayer ? "" + (host.getDifficulty() + 1 - host.minDifficulty) : "");
        // Both discs stop when there is no game, the game is not started, or the clock is stopped
        // or paused.
        boolean running = game != null && game.status == GameStatus.Started && clock.running && !clock.paused;
        spin(leftAnimator, running && game.color == Color2.WHITE);
        spin(rightAnimator, running && game.color == Color2.BLACK);
    }

    /**
     * A started animator is paused rather than ended, so it resumes from the same angle; a null
     * animator is skipped.
     */
    private static void spin(ObjectAnimator animator, boolean on) {
        if (animator == null)
            return;
        if (on) {
            if (!animator.isStarted())
                animator.start();
            else if (animator.isPaused())
                animator.resume();
        } else if (animator.isStarted() && !animator.isPaused()) {
            animator.pause();
        }
    }

    /**
     * Holds the time while a dialog is open; the screen starts the clock again from clock.state.
     */
    public void pauseClock() {
        // The guard keeps a second call from taking a new snapshot of a clock that is already
        // paused.
        if (clock.running && !clock.paused) {
            clock.state = clock.currentState();
            clock.paused = true;
        }
    }

    public void stop() {
        clock.stop();
    }

    public void setScores(String white, String black) {
        setText(whiteScoresId, white);
        setText(blackScoresId, black);
    }

    public void setCountdownText(String text) {
        setText(levelViewId, text);
    }

    private void setText(int viewId, String text) {
        // Views are touched only on the UI thread, whichever thread calls; an id missing from the
        // current layout is skipped.
        activity.runOnUiThread(() -> {
            TextView view = activity.findViewById(viewId);
            if (view != null)
                view.setText(text);
        });
    }
}
