/*
 * The field is volatile, so a flag raised by one thread is seen by the searching thread.
 */
package search;

/**
 * Raised when a search is to stop.
 */
public final class StopFlag {
    public volatile boolean stopped;
}
