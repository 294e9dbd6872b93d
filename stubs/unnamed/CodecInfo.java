// Stands in for the media library's decoder description: its MIME type and the largest frame it decodes.
package unnamed;

import android.content.Context;

public final class CodecInfo {
    public final String mimeType;
    public final int maxWidth;
    public final int maxHeight;

    public CodecInfo(String mimeType, int maxWidth, int maxHeight) {
        this.mimeType = mimeType;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /** Whether the format's size (an unset one fits) is within the largest frame. */
    public final boolean isFormatSupported(Context context, TrackFormat format, boolean allowRotation) {
        return format.width <= maxWidth && format.height <= maxHeight;
    }

    /** The formats here name no codec profile, so each passes. */
    public final boolean isProfileSupported(TrackFormat format) {
        return true;
    }
}
