/*
 * A plain holder of fields with no logic of its own. Clearing running stops the actions while the
 * timer keeps ticking.
 */
package util;

import android.app.Activity;

import java.util.Timer;

/**
 * A task that a java.util.Timer ticks every period ms (see PeriodicTaskTick); while running, each
 * tick runs the action on the activity's UI thread.
 */
public final class PeriodicTask {
    public Activity context;
    public Runnable action;
    public long period;
    public boolean running;
    public Timer timer;
}
