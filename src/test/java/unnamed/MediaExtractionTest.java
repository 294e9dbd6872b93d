/*
 * Feeds hand-built input to media classes and checks what comes out. AdtsReader reads an MPEG
 * audio stream cut into arbitrary chunks and reports format, bytes and sample times to a recording
 * DataSink. SampleTable answers seek points, AdPlaybackState finds ad groups and compares by
 * value, and SegmentGroupSpec.copyWith keeps the selected tracks. The recorded lists are cleared
 * between two reads in one test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.net.Uri;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaExtractionTest {
    private final List<TrackFormat> formats = new ArrayList<>();
    private final List<Long> sampleTimes = new ArrayList<>();
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    /**
     * Set by the track factory to the id and type, joined by a colon.
     */
    private String track;

    // Records what the reader hands its track.
    private final DataSink sink = new DataSink() {
        @Override public void setFormat(TrackFormat format) {
            formats.add(format);
        }

        @Override public void writeData(int length, ParsableBytes data) {
            byte[] bytes = new byte[length];
            data.readBytes(bytes, 0, length);
            written.write(bytes, 0, length);
        }

        @Override public void commitSample(long timeUs, int flags, int size, int offset, Object cryptoData) {
            // Every committed sample must be one whole 96-byte frame, even when its bytes came in
            // several calls.
            assertEquals(96, size);
            sampleTimes.add(timeUs);
        }
    };

    // MPEG-1 layer III, 32 kbit/s, 48 kHz, mono: a 96-byte frame of 1152 samples (24 ms).
    private static byte[] frame(int mark) {
        byte[] frame = new byte[96];
        System.arraycopy(new byte[] {-1, -5, 0x14, -64}, 0, frame, 0, 4);
        // A different byte in each frame makes the written bytes show a lost, repeated or swapped
        // frame.
        frame[50] = (byte) mark;
        return frame;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    // Plays the extractor: makes the track, starts a packet at 1 s, hands the stream over cut at the splits.
    private void read(byte[] stream, int... splits) {
        AdtsReader reader = new AdtsReader("en", 0, "video/mp2t");
        reader.createTracks((id, type) -> {
            track = id + ":" + type;
            return sink;
        }, new TrackIdSource("1", 3, 1));
        // Sample times count from this packet time, 1 s.
        reader.startPacket(1_000_000, 0);
        int from = 0;
        // Makes splits.length + 1 chunks, the last running to the end; no splits means one chunk.
        for (int i = 0; i <= splits.length; i++) {
            int to = i < splits.length ? splits[i] : stream.length;
            ParsableBytes bytes = new ParsableBytes(to - from);
            System.arraycopy(stream, from, bytes.data, 0, to - from);
            reader.consume(bytes);
            from = to;
        }
    }

    @Test
    public void readerFindsFramesAcrossCallsAndResyncs() {
        byte[] frames = concat(frame(1), frame(2));
        // Cut inside the sync, inside both headers and inside a frame.
        read(concat(new byte[] {0, -1, 0x12, 0x34}, frames), 5, 7, 60, 102, 150);
        assertEquals(1, formats.size());
        TrackFormat format = formats.get(0);
        assertEquals("audio/mpeg", format.sampleMimeType);
        assertEquals(48000, format.sampleRate);
        assertEquals(1, format.channelCount);
        assertEquals("1/3", format.id);
        assertEquals("en", format.language);
        assertEquals("3:1", track);
        // The second frame follows by its 24 ms: 1_000_000 + 24_000.
        assertEquals(Arrays.asList(1_000_000L, 1_024_000L), sampleTimes);
        // The four leading bytes are not written.
        assertArrayEquals(frames, written.toByteArray());

        // A sync whose header is invalid (reserved layer) is dropped and the search goes on.
        sampleTimes.clear();
        written.reset();
        read(concat(new byte[] {-1, -32, 0, 0, 0}, frame(3)));
        // Only frame(3) reaches the sink, as one sample at the packet start.
        assertEquals(Arrays.asList(1_000_000L), sampleTimes);
        assertArrayEquals(frame(3), written.toByteArray());
    }

    private static void assertPoints(SeekPoints points, long time1, long offset1, long time2, long offset2) {
        assertEquals(Arrays.asList(time1, offset1, time2, offset2),
                Arrays.asList(points.first.timeUs, points.first.position, points.second.timeUs, points.second.position));
    }

    @Test
    public void seekPointsAreExactOrAroundTheTime() {
        // 30 units over 1 s: 33333 us per unit.
        SampleTable table = new SampleTable(0, new TrackInfo(2, 30, 1, 30), sink);
        table.lastTimeUs = 500;
        // Without entries, both points are at time 0 and position 500, the value in lastTimeUs.
        assertPoints(table.seekPointsFor(1_000_000), 0, 500, 0, 500);
        // As its caller leaves them: filled, then trimmed to the entries.
        table.offsets = new long[] {1000, 5000, 9000};
        table.sampleTimes = new int[] {0, 30, 90};
        table.seekIndex = 3;
        // 30 units make 30 × 33333 = 999_990 us; an exact hit gives one point twice, at offset
        // 5000.
        assertPoints(table.seekPointsFor(999_990), 999_990, 5000, 999_990, 5000);
        // 2 s lies between the entries at 30 and 90 units, 999_990 and 2_999_970 us, so the two
        // points bracket it.
        assertPoints(table.seekPointsFor(2_000_000), 999_990, 5000, 2_999_970, 9000);
        // Past the last entry, both points are that entry.
        assertPoints(table.seekPointsFor(5_000_000), 2_999_970, 9000, 2_999_970, 9000);
    }

    private static AdPlaybackState adState(int... counts) {
        MediaEntry[] groups = {null, new MediaEntry(new PlaybackConfig(Uri.parse("content://ads/1"))), null, null};
        // Four groups at times 0, 5, 10 and 15; only group 1 has a media entry, so only it gets a
        // URI.
        return new AdPlaybackState(4, counts, groups, new long[] {0, 5, 10, 15}, new String[4], new AdDetails[4]);
    }

    @Test
    public void adStateFindsNextGroupAndComparesByValue() {
        AdPlaybackState state = adState(3, 1, 2, 0);
        assertEquals(1, state.findNextAdGroupIndex(0));
        assertEquals(3, state.findNextAdGroupIndex(1));
        // 4, the number of groups, comes back from the last group.
        assertEquals(4, state.findNextAdGroupIndex(3));
        assertArrayEquals(new Uri[] {null, Uri.parse("content://ads/1"), null, null}, state.adUris);
        assertEquals(state, adState(3, 1, 2, 0));
        assertEquals(state.hashCode(), adState(3, 1, 2, 0).hashCode());
        // One differing count makes the states unequal.
        assertNotEquals(state, adState(3, 1, 2, 1));
    }

    @Test
    public void copyWithKeepsListedTracksGroupByGroup() {
        FormatEntry a0 = new FormatEntry(), a1 = new FormatEntry(), a2 = new FormatEntry();
        FormatEntry b0 = new FormatEntry(), b1 = new FormatEntry();
        ProtectionInfo protection = new ProtectionInfo();
        SegmentGroupSpec spec = new SegmentGroupSpec(7, 2, 100, 900, 4, true, protection, new TrackGroupEntry[] {
                new TrackGroupEntry(new FormatEntry[] {a0, a1, a2}), new TrackGroupEntry(new FormatEntry[] {b0, b1})});
        // The keys come unsorted, with group 1 first, yet the copy holds the groups in order and
        // each group's tracks by index: a0, a2 and b0, b1.
        SegmentGroupSpec copy = (SegmentGroupSpec) spec.copyWith(Arrays.asList(
                new StreamKeyRef(1, 1), new StreamKeyRef(0, 2), new StreamKeyRef(0, 0), new StreamKeyRef(1, 0)));
        assertEquals(2, copy.segments.length);
        assertArrayEquals(new FormatEntry[] {a0, a2}, copy.segments[0].formats);
        assertArrayEquals(new FormatEntry[] {b0, b1}, copy.segments[1].formats);
        assertEquals(Arrays.asList(7, 2, 100L, 900L, 4, true), Arrays.asList(copy.groupId, copy.stride, copy.startUs, copy.endUs, copy.count, copy.isLast));
        // The protection info is the same object, not a copy.
        assertSame(protection, copy.segmentInfo);
        // No keys leave no groups.
        assertEquals(0, ((SegmentGroupSpec) spec.copyWith(new ArrayList<>())).segments.length);
    }
}
