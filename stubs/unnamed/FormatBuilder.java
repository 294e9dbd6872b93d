// Stands in for the media library's format builder: the fields a TrackFormat is made of, unset as -1 or null.
package unnamed;

public final class FormatBuilder {
    public String id;
    public String containerMimeType;
    public String sampleMimeType;
    public String language;
    public int maxInputSize = -1;
    public int channelCount = -1;
    public int sampleRate = -1;
    public int roleFlags;
    public int width = -1;
    public int height = -1;
}
