/*
 * Bundles parallel arrays of track types, track groups and support levels with a default group,
 * and caches the number of entries.
 */
package unnamed;

/**
 * Holds the track types, groups and support of the current tracks.
 */
public final class TrackGroupInfo {

    public final int[] trackTypes;
    public final TrackGroupArray[] trackGroups;
    public final int[][][] trackFormatSupport;
    public final int[] trackSupport;
    public final TrackGroupArray defaultGroup;
    public final int length;

    public TrackGroupInfo(
            int[] trackTypes,
            TrackGroupArray[] trackGroups,
            int[] trackSupport,
            int[][][] trackFormatSupport,
            TrackGroupArray defaultGroup) {
        this.trackTypes = trackTypes;
        this.trackGroups = trackGroups;
        this.trackFormatSupport = trackFormatSupport;
        this.trackSupport = trackSupport;
        this.defaultGroup = defaultGroup;
        // The length comes from trackTypes alone, so the other arrays are indexed against that
        // count; a null trackTypes throws here.
        this.length = trackTypes.length;
    }
}
