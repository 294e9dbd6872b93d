// Stands in for the media library's track group of a manifest: its formats.
package unnamed;

public final class TrackGroupEntry {
    public final FormatEntry[] formats;

    public TrackGroupEntry(FormatEntry[] formats) {
        this.formats = formats;
    }

    /** A copy of this group holding the given formats. */
    public final TrackGroupEntry withFormats(FormatEntry[] formats) {
        return new TrackGroupEntry(formats);
    }
}
