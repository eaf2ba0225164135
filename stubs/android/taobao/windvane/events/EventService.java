package android.taobao.windvane.events;

import android.taobao.windvane.api.CallContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WindVane SDK's native event service (WindVane is not available here). It keeps
 * the events posted from the JS bridge in order; postEvent returns the new event's sequence number.
 */
public class EventService {
    private static EventService instance;

    private final List<Object[]> events = new ArrayList<>();

    public static synchronized EventService getInstance() {
        if (instance == null) {
            instance = new EventService();
        }
        return instance;
    }

    public synchronized int postEvent(int eventId, String data, CallContext context) {
        events.add(new Object[]{eventId, data, context});
        return events.size();
    }
}
