package unnamed;

import java.math.RoundingMode;

/**
 * {@link SampleTable} keeps the file offsets and positions of the indexed entries of one stream
 * and turns a time into the nearest seek points.
 */
public final class SampleTable {

  // File offsets of the indexed entries.
  public long[] offsets;
  // Positions of the indexed entries, in units of durationUs / timescale.
  public int[] sampleTimes;
  public final TrackInfo track;
  public int currentIndex;

  public final DataSink output;
  public final int header;
  public final int codecHeader;
  public int currentOffset;
  public int lastSyncIndex;
  public int nextSampleIndex;
  public int seekIndex;
  public int timescale;
  public final long durationUs;
  public long lastTimeUs;

  public SampleTable(int id, TrackInfo trackInfo, DataSink output) {
    int trackTimescale = trackInfo.timescale;
    track = trackInfo;
    int trackType = trackInfo.getType();
    Assertions.checkArgument(trackType == 1 || trackType == 2);
    int type = trackType == 2 ? 1667497984 : 1651965952;
    // The two ASCII digits of the stream id.
    int idDigits = (id % 10 + 48) << 8 | id / 10 + 48;
    // Ids must be 0 to 99 to give two digits. Id 12 gives (50 << 8) | 49 = 12849, ORed into the
    // type code, with the tens digit in the low byte.
    header = type | idDigits;
    durationUs = Util.scaleLargeValue(trackTimescale, trackInfo.durationSeconds * 1000000L,
        trackInfo.durationTicks, RoundingMode.DOWN);
    this.output = output;
    // Only video tracks get a second header; audio tracks have none (-1).
    if (trackType == 2) {
      codecHeader = 1650720768 | idDigits;
    } else {
      codecHeader = -1;
    }
    lastTimeUs = -1;
    // Both index arrays start with room for 512 entries.
    offsets = new long[512];
    sampleTimes = new int[512];
    timescale = trackTimescale;
  }

  // Builds the seek point of the given index entry.
  public SeekPoint seekPointAt(int index) {
    // The per-unit step is divided out first, so its remainder is lost: durationUs 1000000 and
    // timescale 30 give 33333 per unit, and entry time 90 maps to 2999970, not 3000000.
    long time = durationUs / timescale * sampleTimes[index];
    long offset = offsets[index];
    return new SeekPoint(time, offset);
  }

  // Returns the seek points at or around the given time.
  public SeekPoints seekPointsFor(long timeUs) {
    // With seekIndex 0, both returned points are the same point at time 0.
    if (0 == seekIndex) {
      SeekPoint point = new SeekPoint(0, lastTimeUs);
      return new SeekPoints(point, point);
    }
    // timeUs is converted with the same truncated step, so durationUs must be at least timescale;
    // otherwise the step is 0 and the division throws.
    int time = (int)(timeUs / (durationUs / timescale));
    int index = Util.binarySearchFloor(sampleTimes, time, true, true);

    SeekPoint point2;
    SeekPoint point1;
    if (sampleTimes[index] == time) {
      point1 = seekPointAt(index);
      point2 = point1;
    } else {
      point1 = seekPointAt(index);
      if (index + 1 < offsets.length) {
        point2 = seekPointAt(index + 1);
      } else {
        point2 = point1;
      }
    }
    return new SeekPoints(point1, point2);
  }
}
