// Stands in for the media library's codec helpers.
package unnamed;

public final class CodecUtil {
    /** The type a decoder of another MIME type also plays the format as (E-AC-3 JOC as E-AC-3), or null. */
    public static String getAlternativeMimeType(TrackFormat format) {
        return "audio/eac3-joc".equals(format.sampleMimeType) ? "audio/eac3" : null;
    }
}
