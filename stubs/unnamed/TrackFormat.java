// Stands in for the media library's format of a track, built from a FormatBuilder.
package unnamed;

public final class TrackFormat {
    public final String id;
    public final String containerMimeType;
    public final String sampleMimeType;
    public final String language;
    public final int maxInputSize;
    public final int channelCount;
    public final int sampleRate;
    public final int roleFlags;
    public final int width;
    public final int height;

    public TrackFormat(FormatBuilder builder) {
        id = builder.id;
        containerMimeType = builder.containerMimeType;
        sampleMimeType = builder.sampleMimeType;
        // The language is kept as given, unlike the media library's format, which normalizes the
        // language code.
        language = builder.language;
        maxInputSize = builder.maxInputSize;
        channelCount = builder.channelCount;
        sampleRate = builder.sampleRate;
        roleFlags = builder.roleFlags;
        width = builder.width;
        height = builder.height;
    }
}
