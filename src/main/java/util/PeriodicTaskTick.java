/*
 * Each tick reads the task's fields when it fires, so changes take effect from the next tick. The
 * action is posted to the UI thread and never runs on the timer thread.
 */
package util;

import java.util.TimerTask;

/**
 * One tick of a PeriodicTask: the action runs on the UI thread while the task is running.
 */
public final class PeriodicTaskTick extends TimerTask {
    public final PeriodicTask task;

    public PeriodicTaskTick(PeriodicTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.running && task.action != null && task.context != null && !task.context.isFinishing()) {
            task.context.runOnUiThread(task.action);
        }
    }
}
