/*
 * Drains a queue of video sample timestamps, asking the renderer what to do with each one and
 * acting on the answer. A sample is either dropped with its pending codec buffer or released for
 * rendering. Stream offsets and frame sizes sit in time-keyed queues that are polled up to each
 * sample's time, so their changes take effect in step with the samples. Frame events and size
 * changes are posted to the state's executor, and each removed timestamp consumes one pending
 * buffer.
 */
package unnamed;

import android.os.SystemClock;
import android.os.Trace;


public final class VideoSampleRenderer {
    public final RenderContext renderContext;
    public final LongQueue sampleQueue;
    public final MediaRenderer renderer;
    public final BufferInfo bufferInfo;
    public final FrameListener frameListener;
    public final TimedQueue formats;
    public final TimedQueue timestamps;
    public long pendingOffset;
    public long lastStreamOffset;
    public IntSize currentSize;
    public long lastSampleTime;
    public long lastRenderTime;
    public VideoSampleRenderer(RenderContext renderContext, MediaRenderer renderer, FrameListener listener) {
        this.renderContext = renderContext;
        this.renderer = renderer;
        this.frameListener = listener;
        bufferInfo = new BufferInfo();
        formats = new TimedQueue();
        timestamps = new TimedQueue();
        LongQueue queue = new LongQueue();
        // Capacity rounded up to a power of two.
        int capacity = 16;
        // 16 is already a power of two, so this branch is not taken and the mask is 15, binary
        // 1111.
        if (Integer.bitCount(16) != 1) {
            capacity = Integer.highestOneBit(15) << 1;
        }
        // Head 0, tail -1 and size 0 describe an empty queue.
        queue.head = 0;
        queue.tail = -1;
        queue.size = 0;
        queue.values = new long[capacity];
        queue.capacityMask = capacity - 1;
        sampleQueue = queue;
        pendingOffset = Util.TIME_UNSET;
        currentSize = IntSize.UNKNOWN;
        lastSampleTime = lastRenderTime = Util.TIME_UNSET;
    }
    /**
     * Loops over queued samples until the queue is empty or a result code ends the call.
     */
    public final void renderLoop(long timeUs, long elapsedRealtimeUs) {
        RenderContext renderContext = this.renderContext;
        RendererState state = renderContext.state;
        while (true) {
            LongQueue sampleQueue = this.sampleQueue;
            int size = sampleQueue.size;
            if (size == 0) {
                return;
            }
            long sampleTime = sampleQueue.values[sampleQueue.head];
            // Takes the stream offset queued up to this sample's time. A new offset sets the
            // renderer state to 2 before the sample is read.
            Long pending = (Long)timestamps.pollUntil(sampleTime);
            if (pending != null && pending.longValue() != lastStreamOffset) {
                lastStreamOffset = pending;
                renderer.setState(2);
            }
            final int result = renderer.readSample(sampleTime, timeUs, elapsedRealtimeUs, this.lastStreamOffset, false, false, bufferInfo);
            // Results 4 and 5 report no frame. Every other result notifies the frame listener with
            // the offset the renderer wrote into bufferInfo.
            if (result != 5 && result != 4) {
                this.frameListener.onFrame(sampleTime, bufferInfo.renderedOffsetUs);
            }
            // Result codes: 0 and 1 render the sample and 2 and 3 drop it. 4 records the time and
            // loops again without removing the sample, 5 returns, and any other code is reported
            // before returning.
            if (result != 0 && result != 1) {
                if (result != 2 && result != 3) {
                    if (result != 4) {
                        if (result == 5) {
                            return;
                        }
                        ListenerEvent.report(String.valueOf(result));
                        return;
                    }
                    this.lastSampleTime = sampleTime;
                    continue;
                }
                // The sample is dropped.
                this.lastSampleTime = sampleTime;
                // Dropping removes the head timestamp and one pending buffer together, keeping the
                // two queues aligned. The buffer is released unrendered and counted as one dropped
                // frame.
                sampleQueue.removeFirst();
                state.executor.execute(new RenderAction(renderContext, 1));
                PendingBuffer pendingBuffer = state.pendingBuffers.remove();
                VideoSink sink = pendingBuffer.sink;
                MediaCodecAdapter codec = pendingBuffer.codec;
                int index = pendingBuffer.index;
                Trace.beginSection("dropVideoBuffer");
                codec.releaseOutputBuffer(index);
                Trace.endSection();
                sink.reportDroppedFrames(0, 1);
                continue;
            }
            this.lastSampleTime = sampleTime;
            // Result 0 uses the current system time as the render timestamp. Result 1 uses the
            // time the renderer put in bufferInfo.
            boolean invalidate = result == 0;
            long presentationTimeUs = sampleQueue.removeFirst();
            IntSize format = (IntSize)formats.pollUntil(presentationTimeUs);
            // A size is applied only when it is known and differs from the current one. It
            // rebuilds the raw-video format and posts the new size to the executor.
            if (format != null && !format.equals(IntSize.UNKNOWN) && !format.equals(currentSize)) {
                currentSize = format;
                FormatBuilder builder = new FormatBuilder();
                builder.width = format.width;
                builder.height = format.height;
                builder.sampleMimeType = MimeUtil.normalize("video/raw");
                renderContext.format = new TrackFormat(builder);
                state.executor.execute(new SizeChangeAction(renderContext, 10, format));
            }
            final long renderOutputBufferTimestampNs = invalidate ? System.nanoTime() : bufferInfo.presentationTimeUs;
            // Whether this is the first frame rendered since the state was lowered.
            boolean firstFrame = renderer.frameState != 3;
            renderer.frameState = 3;
            renderer.lastRenderRealtimeUs = Util.msToUs(SystemClock.elapsedRealtime());
            if (firstFrame && state.surface != null) {
                state.executor.execute(new RenderAction(renderContext, 0));
            }
            TrackFormat consumerFormat = renderContext.format;
            // Before any size has been seen, a format from an empty builder is given to the
            // releaser.
            if (consumerFormat == null) {
                FormatBuilder builder = new FormatBuilder();
                consumerFormat = new TrackFormat(builder);
            }
            state.releaser.release(presentationTimeUs, renderOutputBufferTimestampNs, consumerFormat, null);
            // This buffer pairs with the timestamp removed above and is rendered with the same
            // timestamp given to the releaser.
            PendingBuffer buffer = state.pendingBuffers.remove();
            buffer.sink.renderOutputBuffer(buffer.codec, buffer.index, renderOutputBufferTimestampNs);
        }
    }
}
