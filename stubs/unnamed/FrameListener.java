// Stands in for the media library's frame metadata listener: told of each frame a release decision is made for.
package unnamed;

public interface FrameListener {
    void onFrame(long frameTimeUs, long renderedOffsetUs);
}
