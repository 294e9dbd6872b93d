// Stands in for the media library's analytics collector: makes event contexts and sends events to its listeners.
package unnamed;

public final class EventCollector extends AnalyticsDispatcher {
    public final Events events = new Events();
    public MediaTimeline timeline;
    public PeriodId periodId;

    /** A context for an event now: the current timeline and period. */
    public final EventContext createEventContext() {
        return new EventContext(timeline, periodId);
    }

    /** Keeps the event's context under its id, then applies the event to each listener. */
    public final void send(EventContext context, int eventId, ListenerEvent event) {
        eventTimes.put(eventId, context);
        events.dispatch(eventId, event);
    }
}
