package andxtidelib;

import java.util.Date;

/**
 * Stands in for andxtidelib's Event (the XTide JNI wrapper, not served): a named moment of a
 * station, such as a high or low tide.
 */
public class Event {
    private final String name;
    private final Date date;
    private final EventType type;

    public Event(String name, Date date, EventType type) {
        this.name = name;
        this.date = date;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Date getDate() {
        return date;
    }

    public EventType getType() {
        return type;
    }
}
