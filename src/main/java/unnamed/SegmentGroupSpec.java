/*
 * Describes one segment group: its timing, count, protection info and the track group entries it
 * holds. copyWith returns a copy with the same metadata whose entries keep only the formats
 * selected by a list of stream keys, merged per group.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SegmentGroupSpec implements StreamFilterable {
    public final int groupId;
    public final int stride;
    public final long startUs;
    public final long endUs;
    public final int count;
    public final boolean isLast;
    public final ProtectionInfo segmentInfo;
    public final TrackGroupEntry[] segments;

    public SegmentGroupSpec(int groupId, int stride, long startUs, long endUs, int count, boolean isLast, ProtectionInfo segmentInfo, TrackGroupEntry[] segments) {
        this.groupId = groupId;
        this.stride = stride;
        this.startUs = startUs;
        this.endUs = endUs;
        this.count = count;
        this.isLast = isLast;
        this.segmentInfo = segmentInfo;
        this.segments = segments;
    }

    @Override
    public final Object copyWith(List list) {
        // The keys are sorted into a new list, so the caller's list is not reordered. Only
        // consecutive keys that land on the same group object are merged, so the sort order
        // decides the grouping.
        ArrayList sorted = new ArrayList<>(list);
        Collections.sort(sorted);
        ArrayList groups = new ArrayList<>();
        ArrayList current = new ArrayList<>();
        TrackGroupEntry previous = null;
        int index = 0;
        while (index < sorted.size()) {
            StreamKeyRef item = (StreamKeyRef) sorted.get(index);
            TrackGroupEntry group = segments[item.groupIndex];
            // A change of group flushes the formats gathered so far into a copy of the previous
            // group. Example: keys (0,1), (0,3), (2,0) produce group 0 with formats 1 and 3, then
            // group 2 with format 0.
            if (group != previous && previous != null) {
                groups.add(previous.withFormats((FormatEntry[]) current.toArray(new FormatEntry[0])));
                current.clear();
            }
            current.add(group.formats[item.trackIndex]);
            index++;
            previous = group;
        }
        // Flushes the last group; an empty key list yields a copy with no groups.
        if (previous != null) {
            groups.add(previous.withFormats((FormatEntry[]) current.toArray(new FormatEntry[0])));
        }
        TrackGroupEntry[] newSegments = (TrackGroupEntry[]) groups.toArray(new TrackGroupEntry[0]);
        // Every field except the groups is carried over unchanged.
        return new SegmentGroupSpec(groupId, stride, startUs, endUs, count, isLast, segmentInfo, newSegments);
    }
}
