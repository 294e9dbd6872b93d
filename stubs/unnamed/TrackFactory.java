// Stands in for the media library's extractor output: makes the sink of each track.
package unnamed;

public interface TrackFactory {
    DataSink track(int id, int type);
}
