// Stands in for the media library's media source event dispatcher: the window and period its events are about.
package unnamed;

public final class SourceDispatcher {
    public final int windowIndex;
    public final PeriodId periodId;

    public SourceDispatcher(int windowIndex, PeriodId periodId) {
        this.windowIndex = windowIndex;
        this.periodId = periodId;
    }
}
