// Stands in for the media library's track output: takes a track's format, then its samples.
package unnamed;

public interface DataSink {
    void setFormat(TrackFormat format);

    /** Takes length bytes from data, moving its position past them. */
    void writeData(int length, ParsableBytes data);

    /** Ends a sample: its size bytes end offset bytes before the end of the data written so far. */
    void commitSample(long timeUs, int flags, int size, int offset, Object cryptoData);
}
