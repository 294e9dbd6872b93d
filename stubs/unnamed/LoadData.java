// Stands in for the media library's media load data: the format loaded, why it was selected, its track type.
package unnamed;

public final class LoadData {
    public final TrackFormat format;
    public final int selectionReason;
    /** 0 default, 1 audio, 2 video, 3 text. */
    public final int trackType;

    public LoadData(TrackFormat format, int selectionReason, int trackType) {
        this.format = format;
        this.selectionReason = selectionReason;
        this.trackType = trackType;
    }
}
