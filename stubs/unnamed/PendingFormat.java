// Stands in for the media library's format waiting to be counted: the format, why it was selected, its session.
package unnamed;

public final class PendingFormat {
    public final TrackFormat format;
    public final int selectionReason;
    public final String sessionId;

    public PendingFormat(TrackFormat format, int selectionReason, String sessionId) {
        this.format = format;
        this.selectionReason = selectionReason;
        this.sessionId = sessionId;
    }
}
