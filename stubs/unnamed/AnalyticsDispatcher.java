// Stands in for the media library's analytics dispatcher: the context of the last event of each id.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsDispatcher {
    public final Map<Integer, EventContext> eventTimes = new HashMap<>();
}
