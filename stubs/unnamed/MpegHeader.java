// Stands in for the media library's MPEG audio frame header: the values one 4-byte header gives.
package unnamed;

public final class MpegHeader {
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};
    // Bit rates in kbit/s of indices 1 to 14: MPEG-1 layers I, II, III; MPEG-2/2.5 layer I, layers II and III.
    private static final int[][] BIT_RATES = {
        {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
        {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
        {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
        {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
        {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};

    public String mimeType;
    public int frameSize;
    public int sampleRate;
    public int channels;
    public int samplesPerFrame;

    /** Reads a frame header; false, with the fields left as they were, for an invalid one. */
    public final boolean setForHeader(int header) {
        int version = header >>> 19 & 3; // 0: MPEG 2.5, 1: reserved, 2: MPEG 2, 3: MPEG 1
        int layer = 4 - (header >>> 17 & 3); // 4: reserved
        int bitRateIndex = header >>> 12 & 15; // 0: free format, 15: invalid
        int rateIndex = header >>> 10 & 3; // 3: reserved
        if ((header & 0xFFE00000) != 0xFFE00000 || version == 1 || layer == 4 || bitRateIndex == 0
                || bitRateIndex == 15 || rateIndex == 3) {
            return false;
        }
        boolean mpeg1 = version == 3;
        int bitRate = 1000 * BIT_RATES[mpeg1 ? layer - 1 : Math.min(layer, 2) + 2][bitRateIndex - 1];
        // MPEG 2 halves the sample rates of MPEG 1, MPEG 2.5 quarters them.
        sampleRate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
        samplesPerFrame = layer == 1 ? 384 : layer == 3 && !mpeg1 ? 576 : 1152;
        int padding = header >>> 9 & 1;
        // Layer I counts in 4-byte slots.
        frameSize = layer == 1 ? (12 * bitRate / sampleRate + padding) * 4
                : samplesPerFrame / 8 * bitRate / sampleRate + padding;
        channels = (header >>> 6 & 3) == 3 ? 1 : 2;
        mimeType = layer == 3 ? "audio/mpeg" : layer == 2 ? "audio/mpeg-L2" : "audio/mpeg-L1";
        return true;
    }
}
