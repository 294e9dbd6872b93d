// Stands in for the media library's analytics events: the flags of what happened and the context of each event.
package unnamed;

import java.util.Map;

public final class EventBundle {
    public final EventFlags flags;
    public final Map<Integer, EventContext> eventTimes;

    public EventBundle(EventFlags flags, Map<Integer, EventContext> eventTimes) {
        this.flags = flags;
        this.eventTimes = eventTimes;
    }
}
