/*
 * Captures the current moment once; the private constructor leaves now() as the only way to get
 * one.
 */
package clock;

import java.util.Date;

/**
 * A moment in time.
 */
public final class Timestamp {
    public final Date date;

    private Timestamp(Date date) {
        this.date = date;
    }

    public static Timestamp now() {
        return new Timestamp(new Date());
    }
}
