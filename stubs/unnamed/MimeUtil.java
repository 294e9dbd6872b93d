// Stands in for the media library's MIME type names.
package unnamed;

import java.util.Locale;

public final class MimeUtil {
    /** The standard name of a MIME type: the aliases of MPEG audio become audio/mpeg, others stay. */
    public static String normalize(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        switch (mimeType.toLowerCase(Locale.ROOT)) {
            case "audio/mp3":
            case "audio/x-mp3":
            case "audio/x-mpeg":
                return "audio/mpeg";
            default:
                return mimeType;
        }
    }
}
