// Stands in for the media library's ID3 frame: the base of frames, with the frame id.
package unnamed;

public abstract class Id3Frame {
    public final String id;

    protected Id3Frame(String id) {
        this.id = id;
    }
}
