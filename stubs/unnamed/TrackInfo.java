// Stands in for the media library's stream header: the type of a stream and the numbers its duration is made of.
package unnamed;

public final class TrackInfo {
    private final int type;
    public final int timescale;
    public final long durationSeconds;
    public final long durationTicks;

    public TrackInfo(int type, int timescale, long durationSeconds, long durationTicks) {
        this.type = type;
        this.timescale = timescale;
        this.durationSeconds = durationSeconds;
        this.durationTicks = durationTicks;
    }

    /** 1 for audio, 2 for video. */
    public final int getType() {
        return type;
    }
}
