package andxtidelib;

/**
 * Stands in for andxtidelib's event type enum (the XTide JNI wrapper, not served). Tide and
 * current events from XTideConnector are EVENT_TYPE_NORMAL, its sun and moon events
 * EVENT_TYPE_DETAIL; the other kinds are the caller's.
 */
public enum EventType {
    EVENT_TYPE_DETAIL,
    EVENT_TYPE_NORMAL,
    EVENT_TYPE_SAFE,
    EVENT_TYPE_DANGER
}
