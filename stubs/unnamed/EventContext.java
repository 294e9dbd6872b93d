// Stands in for the media library's event time: where in the media an event happened.
package unnamed;

public final class EventContext {
    public final MediaTimeline timeline;
    public final PeriodId periodId;

    public EventContext(MediaTimeline timeline, PeriodId periodId) {
        this.timeline = timeline;
        this.periodId = periodId;
    }
}
