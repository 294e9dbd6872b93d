// Stands in for the media library's frame release info: what a release decision leaves for its caller.
package unnamed;

public final class BufferInfo {
    /** For decision 1, the release time on the System.nanoTime() clock, as the caller renders with it. */
    public long presentationTimeUs;
    /** How far the frame's time lay ahead of the playback position (negative: late), in microseconds. */
    public long renderedOffsetUs;
}
