// Stands in for the media library's frame release control: decides, frame by frame, when a video frame is released.
package unnamed;

import android.os.SystemClock;

public final class MediaRenderer {
    /** 3 once a frame is rendered (set by the caller), 2 after a stream change, 0 at first and after that change. */
    public int frameState;
    public long lastRenderRealtimeUs = Util.TIME_UNSET;

    public final void setState(int state) {
        frameState = state;
    }

    /**
     * The release decision for the frame at frameTimeUs while playback is at positionUs (read at
     * elapsedRealtimeUs): 0 render now, 1 render at the time put in info, 2 drop (late), 3 drop
     * (decode only, or before its stream's start), 4 ignored (the stream changed: ask again),
     * 5 try later (early). The first frame after a lowered state renders now; a late last frame too.
     */
    public final int readSample(long frameTimeUs, long positionUs, long elapsedRealtimeUs, long streamOffsetUs,
            boolean decodeOnly, boolean lastFrame, BufferInfo info) {
        if (frameState == 2) {
            frameState = 0;
            return 4;
        }
        long earlyUs = frameTimeUs - positionUs - (Util.msToUs(SystemClock.elapsedRealtime()) - elapsedRealtimeUs);
        info.renderedOffsetUs = earlyUs;
        if (decodeOnly || frameTimeUs < streamOffsetUs) {
            return 3;
        }
        if (frameState != 3) {
            return 0;
        }
        if (earlyUs > 50_000) {
            return 5;
        }
        if (earlyUs < -30_000 && !lastFrame) {
            return 2;
        }
        if (earlyUs < 0) {
            return 0;
        }
        info.presentationTimeUs = System.nanoTime() + earlyUs * 1000;
        return 1;
    }
}
