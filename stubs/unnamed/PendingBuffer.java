// Stands in for the media library's decoded buffer waiting for release: its codec, buffer index and sink.
package unnamed;

public final class PendingBuffer {
    public final MediaCodecAdapter codec;
    public final int index;
    public final VideoSink sink;

    public PendingBuffer(MediaCodecAdapter codec, int index, VideoSink sink) {
        this.codec = codec;
        this.index = index;
        this.sink = sink;
    }
}
