/*
 * Holds the ad layout as parallel per-group arrays. The constructor checks that adCounts, adGroups
 * and adPlaybackStates have equal lengths, then derives adUris from each group's playback config.
 * findNextAdGroupIndex walks adCounts forward from a given group. equals and hashCode compare
 * array contents rather than array identity.
 */
package unnamed;

import android.net.Uri;

import java.util.Arrays;

public final class AdPlaybackState {
    public final int adGroupCount;
    public final int[] adCounts;
    public final MediaEntry[] adGroups;
    public final long[] adGroupTimesUs;
    public final Uri[] adUris;
    public final String[] adResumePositions;
    public final AdDetails[] adPlaybackStates;

    static {
        // The values these static calls return are not kept.
        CommonUtil.listOf(0, 1, 2, 3, 4);
        CommonUtil.listOf(5, 6, 7, 8, 9);
        Util.toKey(10);
        Util.toKey(11);
    }

    public AdPlaybackState(int adGroupCount, int[] adCounts, MediaEntry[] adGroups, long[] adGroupTimesUs, String[] adResumePositions, AdDetails[] adPlaybackStates) {
        int i = 0;
        // Only these three arrays are length-checked; adGroupTimesUs and adResumePositions can
        // have any length.
        Assertions.checkArgument(adCounts.length == adGroups.length);
        Assertions.checkArgument(adCounts.length == adPlaybackStates.length);
        this.adGroupCount = adGroupCount;
        this.adCounts = adCounts;
        this.adGroups = adGroups;
        this.adGroupTimesUs = adGroupTimesUs;
        // There is one URI slot per group, and a null group leaves a null URI in its slot.
        this.adUris = new Uri[adGroups.length];
        while (true) {
            Uri[] uris = this.adUris;
            if (i >= uris.length) {
                break;
            }
            MediaEntry group = adGroups[i];
            Uri uri;
            if (group == null) {
                uri = null;
            } else {
                PlaybackConfig info = group.playback;
                // getClass() throws NullPointerException when a non-null group has no playback
                // config, so construction fails rather than storing a null URI for that group.
                info.getClass();
                uri = info.uri;
            }
            uris[i] = uri;
            i++;
        }
        this.adResumePositions = adResumePositions;
        this.adPlaybackStates = adPlaybackStates;
    }

    /**
     * Starts at the group after i and skips every entry whose count is neither 0 nor 1. Returns
     * the first index with count 0 or 1, or adCounts.length if there is none. Example: adCounts
     * {2, 3, 1} with i = 0 checks index 1 (3, skipped), then index 2 (1), and returns 2. Passing i
     * = -1 starts the scan at index 0.
     */
    public final int findNextAdGroupIndex(int i) {
        int next = i + 1;
        while (true) {
            int[] counts = this.adCounts;
            if (next >= counts.length) {
                return next;
            }
            int count = counts[next];
            if (count == 0 || count == 1) {
                break;
            }
            next++;
        }
        return next;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            Class c = o.getClass();
            if (AdPlaybackState.class == c) {
                AdPlaybackState other = (AdPlaybackState) o;
                // adUris is left out because it is derived from adGroups, so equal groups already
                // imply equal URIs.
                if (adGroupCount == other.adGroupCount && Arrays.equals(this.adGroups, other.adGroups) && Arrays.equals(adCounts, other.adCounts) && Arrays.equals(adGroupTimesUs, other.adGroupTimesUs)
                        && Arrays.equals(adResumePositions, other.adResumePositions) && Arrays.equals(adPlaybackStates, other.adPlaybackStates)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds each compared field in with powers of 31; 961 and 29791 are 31 squared and cubed.
        // adUris is excluded here as well, which keeps hashCode consistent with equals.
        int hash = (adGroupCount * 31 - 1) * 961;
        int hash1 = (Arrays.hashCode(adGroups) + hash) * 31;
        int hash2 = (Arrays.hashCode(adCounts) + hash1) * 31;
        int hash3 = ((Arrays.hashCode(adGroupTimesUs) + hash2) * 29791 + Arrays.hashCode(adResumePositions)) * 31;
        return (Arrays.hashCode(adPlaybackStates) + hash3) * 31;
    }
}
