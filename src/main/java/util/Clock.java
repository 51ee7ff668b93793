/*
 * Times are milliseconds on SystemClock.elapsedRealtime, which keeps counting through sleep and
 * ignores changes to the wall clock.
 */
package util;

import android.os.SystemClock;

/**
 * Counts the playing time of a game. It runs from the elapsed time given to start; while paused
 * it keeps the time in state.
 */
public final class Clock {
    public static final class State {
        public final long elapsed;

        State(long elapsed) {
            this.elapsed = elapsed;
        }
    }

    public boolean paused;
    public State state;
    public boolean running;
    private long base;
    private long startedAt;

    public void start(long elapsed) {
        base = elapsed;
        startedAt = SystemClock.elapsedRealtime();
        running = true;
        paused = false;
    }

    /**
     * The time now: the paused time while paused, the time at stop once stopped.
     */
    public State currentState() {
        // A pause counts only with a saved state; paused with a null state still reports the
        // running time.
        if (paused && state != null)
            return state;
        // For example, start(5000) followed by a wait of 2000 ms gives 7000; once stopped, the
        // frozen base is returned.
        return new State(running ? base + SystemClock.elapsedRealtime() - startedAt : base);
    }

    public void stop() {
        // The time is read while running is still true, so the time since start is kept in base.
        base = currentState().elapsed;
        running = false;
        paused = false;
    }
}
