package app.util;

/**
 * Click analytics: each tracked click is reported through ReportTracker under its event name.
 */
public class EventTracker {
    public static final String CUSTOMER_SERVICE = "click_customer_service";

    public static void trackClick(String eventName) {
        ReportTracker.reportEvent(eventName, null);
    }
}
