// Stands in for the media library's listener set: hands each event to every listener.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Events {
    public final List<Object> listeners = new ArrayList<>();

    /** Applies the event (of id eventId) to each listener in turn. */
    public final void dispatch(int eventId, ListenerEvent event) {
        for (Object listener : listeners) {
            event.apply(listener);
        }
    }
}
