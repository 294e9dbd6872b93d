// Stands in for the media library's playback properties of a media item: its URI.
package unnamed;

import android.net.Uri;
import java.util.Objects;

public final class PlaybackConfig {
    public final Uri uri;

    public PlaybackConfig(Uri uri) {
        this.uri = uri;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof PlaybackConfig && Objects.equals(uri, ((PlaybackConfig) o).uri);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(uri);
    }
}
