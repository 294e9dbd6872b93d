// Stands in for the media library's elementary stream reader: fed one stream's bytes packet by packet.
package unnamed;

public interface StreamReader {
    void seek();

    void createTracks(TrackFactory trackFactory, TrackIdSource idSource);

    void startPacket(long timeUs, int flags);

    void consume(ParsableBytes source);

    void packetFinished(boolean isEndOfInput);
}
