// Stands in for the media library's media item: an entry with its playback config.
package unnamed;

import java.util.Objects;

public final class MediaEntry {
    public final PlaybackConfig playback;

    public MediaEntry(PlaybackConfig playback) {
        this.playback = playback;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof MediaEntry && Objects.equals(playback, ((MediaEntry) o).playback);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(playback);
    }
}
