// Stands in for the media library's video renderer state: where its events run, the buffers waiting, the output.
package unnamed;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

public final class RendererState {
    public Executor executor;
    /** One decoded buffer per queued frame, in frame order. */
    public final Queue<PendingBuffer> pendingBuffers = new ArrayDeque<>();
    public Releaser releaser;
    /** The output surface; null while there is none. */
    public Object surface;

    /** Told of each frame released for rendering. */
    public interface Releaser {
        void release(long presentationTimeUs, long releaseTimeNs, TrackFormat format, Object mediaFormat);
    }
}
