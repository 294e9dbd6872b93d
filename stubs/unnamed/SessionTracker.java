// Stands in for the media library's playback session manager: one session id per period.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class SessionTracker {
    public final Map<PeriodId, String> sessions = new HashMap<>();

    /** The id of the period's session, made when the period is first seen: "session-" and a count. */
    public final String getSessionId(MediaTimeline timeline, PeriodId periodId) {
        return sessions.computeIfAbsent(periodId, period -> "session-" + sessions.size());
    }
}
