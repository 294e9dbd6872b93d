// Stands in for the media library's stream key: a track of a group; sorts by group, then track.
package unnamed;

public final class StreamKeyRef implements Comparable<StreamKeyRef> {
    public final int groupIndex;
    public final int trackIndex;

    public StreamKeyRef(int groupIndex, int trackIndex) {
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
    }

    @Override
    public final int compareTo(StreamKeyRef other) {
        int byGroup = Integer.compare(groupIndex, other.groupIndex);
        return byGroup != 0 ? byGroup : Integer.compare(trackIndex, other.trackIndex);
    }
}
