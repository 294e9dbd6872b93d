// Stands in for the media library's video sink: renders decoded buffers and counts the dropped ones.
package unnamed;

public interface VideoSink {
    void reportDroppedFrames(int droppedInputBuffers, int droppedOutputBuffers);

    void renderOutputBuffer(MediaCodecAdapter codec, int index, long releaseTimeNs);
}
