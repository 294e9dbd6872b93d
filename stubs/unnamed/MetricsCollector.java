// Stands in for the media library's playback metrics listener: the pending format per track type, the events handed in.
package unnamed;

public final class MetricsCollector {
    public PendingFormat pendingAudioFormat;
    public PendingFormat pendingVideoFormat;
    public PendingFormat pendingTextFormat;
    public final SessionTracker sessionTracker = new SessionTracker();
    public PlayerHandle player;
    public EventBundle events;

    /** Takes the events of one player iteration and keeps them with their player. */
    public final void handleEvents(PlayerHandle player, EventBundle events) {
        this.player = player;
        this.events = events;
    }
}
