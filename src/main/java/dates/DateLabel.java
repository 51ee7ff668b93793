/*
 * Wraps a time in epoch milliseconds and formats it anew on every toString call, so the default
 * locale and time zone at that moment apply.
 */
package dates;

import java.text.DateFormat;
import java.util.Date;

/**
 * A moment shown as a short date and time in the device's locale.
 */
public final class DateLabel {
    public final long time;

    public DateLabel(long time) {
        this.time = time;
    }

    @Override
    public final String toString() {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(time));
    }
}
