// Stands in for the media library's decoder: gives an output buffer back without rendering it.
package unnamed;

public interface MediaCodecAdapter {
    void releaseOutputBuffer(int index);
}
