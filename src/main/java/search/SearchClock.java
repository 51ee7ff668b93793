/*
 * startTimer must run first, since it records the start and lowers the shared flag. After that,
 * check only ever raises the flag, so the flag stays up until the next startTimer.
 */
package search;

/**
 * Time budget of one search. check() raises the stop flag once the budget is spent; the searchers
 * then abort.
 */
public final class SearchClock {
    public final StopFlag stopFlag = new StopFlag();
    public long startTime;
    /**
     * Milliseconds the search may take.
     */
    public long budget;

    public void startTimer() {
        startTime = System.currentTimeMillis();
        stopFlag.stopped = false;
    }

    public void check() {
        // The test is inclusive, so a budget of 0 stops the search at the first check.
        if (System.currentTimeMillis() - startTime >= budget) {
            stopFlag.stopped = true;
        }
    }
}
