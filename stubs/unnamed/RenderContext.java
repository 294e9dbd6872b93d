// Stands in for the media library's video sink context: the output format, the renderer's state and its listener.
package unnamed;

public final class RenderContext {
    public TrackFormat format;
    public RendererState state;
    /** Told of the video events: a new IntSize, 0 (first frame rendered) or 1 (frame dropped). */
    public ValueConsumer listener;
}
