/*
 * Robolectric tests that wire media-playback pieces together through their fields and replace each
 * collaborator with a lambda that appends to a list, so the order and content of calls can be
 * compared afterwards. The first test drives a video render loop twice against a moving playback
 * position and checks which frames it releases, gives back or keeps. The other tests cover a
 * timestamped queue, a position runnable gated by a token, one argument-holder class used in four
 * callback roles, and a descending comparator.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.SystemClock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaPlaybackTest {
    @Test
    public void renderLoopRendersDropsAndKeepsFramesAndAppliesASizeOnce() {
        // The render listener's output, the sink and codec calls, and the frame-time callbacks go
        // to three separate lists so each order can be checked on its own.
        List<Object> told = new ArrayList<>();
        List<String> log = new ArrayList<>();
        // A one-slot array lets the anonymous sink record the release time it was handed.
        long[] lastReleaseNs = new long[1];
        RenderContext context = new RenderContext();
        context.listener = told::add;
        RendererState state = new RendererState();
        context.state = state;
        // Running submitted work inline puts listener calls into told before renderLoop returns,
        // so no looper needs idling.
        state.executor = Runnable::run;
        state.surface = new Object();
        state.releaser = (timeUs, releaseNs, format, mediaFormat) -> log.add("release " + timeUs + " " + format.width);
        VideoSink sink = new VideoSink() {
            public void reportDroppedFrames(int droppedInputBuffers, int droppedOutputBuffers) {
                log.add("dropped " + droppedOutputBuffers);
            }

            public void renderOutputBuffer(MediaCodecAdapter codec, int index, long releaseTimeNs) {
                log.add("render " + index);
                lastReleaseNs[0] = releaseTimeNs;
            }
        };
        MediaCodecAdapter codec = index -> log.add("give back " + index);
        List<String> frames = new ArrayList<>();
        // Each frame's time and its offset from the position passed to renderLoop land in frames;
        // for example, time 10000 at position 100000 gives -90000.
        VideoSampleRenderer renderer = new VideoSampleRenderer(context, new MediaRenderer(),
                (timeUs, offsetUs) -> frames.add(timeUs + ":" + offsetUs));
        for (int i = 1; i <= 3; i++) {
            // Frame times are 10000, 20000 and 200000 us, matching codec indexes 1 to 3.
            renderer.sampleQueue.add(i == 3 ? 200_000 : i * 10_000);
            state.pendingBuffers.add(new PendingBuffer(codec, i, sink));
        }
        renderer.formats.push(0, new IntSize(640, 360));
        renderer.formats.push(150_000, new IntSize(640, 360));
        // A new stream offset: the renderer ignores one call, then shows the first frame at once.
        renderer.timestamps.push(0, 1_000L);
        long nowUs = Util.msToUs(SystemClock.elapsedRealtime());

        // At position 100000 the first two frames are late by 90000 and 80000 us. The first is
        // released and rendered, the second is given back and reported as one dropped buffer, and
        // the third, 100000 us early, stays queued.
        renderer.renderLoop(100_000, nowUs);
        assertEquals(1, renderer.sampleQueue.size);
        // The format's size reaches the listener ahead of the two values that follow it.
        assertEquals(Arrays.asList(new IntSize(640, 360), 0, 1), told);
        assertEquals(Arrays.asList("release 10000 640", "render 1", "give back 2", "dropped 1"), log);
        assertEquals(Arrays.asList("10000:-90000", "20000:-80000"), frames);

        // The kept frame is due 40 ms ahead: released at its time, the equal size not applied again.
        renderer.renderLoop(160_000, nowUs);
        assertEquals(0, renderer.sampleQueue.size);
        // Three entries means the format pushed at 150000, equal to the one already shown, was not
        // reported again.
        assertEquals(3, told.size());
        assertEquals(Arrays.asList("release 200000 640", "render 3"), log.subList(4, 6));
        // The release time handed to the sink equals the buffer info's presentation time.
        assertEquals(renderer.bufferInfo.presentationTimeUs, lastReleaseNs[0]);
        assertEquals("200000:40000", frames.get(2));
    }

    @Test
    public void timedQueueClearsOnAnOlderPushAndPollsUntilATime() {
        TimedQueue queue = new TimedQueue();
        queue.push(5, "a");
        queue.push(7, "b");
        queue.push(7, "c");
        // A push at 7 after an entry at 7 empties the queue first, so only c is left.
        assertEquals(1, queue.size());
        queue.push(9, "d");
        // pollUntil(8) hands back the newest entry at or before 8 and leaves d, at 9, queued.
        assertEquals("c", queue.pollUntil(8));
        assertNull(queue.pollUntil(8));
        assertEquals("d", queue.poll());
        assertNull(queue.poll());
        // Twelve entries from a moved head: the ring wraps, then grows.
        for (int i = 10; i < 22; i++) {
            queue.push(i, i);
        }
        assertEquals(12, queue.size());
        // Entries 10 to 19 are passed over and 20 is returned, leaving only 21.
        assertEquals(20, queue.pollUntil(20));
        assertEquals(21, queue.poll());
    }

    @Test
    public void positionReachesListenersOnlyForTheSameToken() {
        PlayerHolder holder = new PlayerHolder();
        PlayerState state = holder.inner.state;
        List<Object> sent = new ArrayList<>();
        List<Object> told = new ArrayList<>();
        state.collector.events.listeners.add((ValueConsumer) sent::add);
        state.events.listeners.add((ValueConsumer) told::add);
        // A new String is equal to the second token but is a distinct object, so only the first
        // run matches the current token and reaches told.
        Object token = new String("t");
        state.currentToken = token;
        new PositionRunnable(holder, token, 5).run();
        new PositionRunnable(holder, new String("t"), 6).run();
        assertEquals(2, sent.size());
        TokenEvent last = (TokenEvent) sent.get(1);
        assertSame(state.collector.eventTimes.get(26), last.eventContext);
        assertEquals(6, last.positionUs);
        assertEquals(Arrays.asList(13), told);
    }

    @Test
    public void boundArgsRanksRunsAcceptsAndApplies() {
        FormatBuilder builder = new FormatBuilder();
        builder.sampleMimeType = "audio/eac3-joc";
        TrackFormat format = new TrackFormat(builder);
        Context context = RuntimeEnvironment.getApplication();
        // An eac3-joc track ranks a plain eac3 decoder at 1 and an ac3 decoder at 0.
        assertEquals(1, new BoundArgs(context, format).rank(new CodecInfo("audio/eac3", 0, 0)));
        assertEquals(0, new BoundArgs(context, format).rank(new CodecInfo("audio/ac3", 0, 0)));

        AnalyticsDispatcher dispatcher = new AnalyticsDispatcher();
        PlayerHandle player = new PlayerHandle("a.mp4");
        MetricsCollector metrics = new MetricsCollector();
        EventFlags flags = new EventFlags();
        new BoundArgs(dispatcher, player).run(metrics, flags);
        assertSame(player, metrics.player);
        assertSame(flags, metrics.events.flags);
        assertSame(dispatcher.eventTimes, metrics.events.eventTimes);

        PeriodId period = new PeriodId();
        LoadData load = new LoadData(format, 2, 1);
        Object[] got = new Object[3];
        // The listener receives the window index 4, the period and the load data, in that order.
        new BoundArgs(new SourceDispatcher(4, period), load).accept((SourceListener) (window, id, data) -> {
            got[0] = window;
            got[1] = id;
            got[2] = data;
        });
        assertArrayEquals(new Object[] {4, period, load}, got);

        // Applying to the metrics stores an audio format, its selection reason 2 and the session
        // the tracker gives for this period, and leaves the video slot empty.
        new BoundArgs(new EventContext(new MediaTimeline(), period), load).apply(metrics);
        assertSame(format, metrics.pendingAudioFormat.format);
        assertEquals(2, metrics.pendingAudioFormat.selectionReason);
        assertEquals(metrics.sessionTracker.getSessionId(null, period), metrics.pendingAudioFormat.sessionId);
        assertNull(metrics.pendingVideoFormat);
    }

    @Test
    public void keyComparatorSortsByKeyDescending() {
        List<Object> values = new ArrayList<>(Arrays.asList(2, 3, 1));
        values.sort(new KeyComparator(value -> (Integer) value));
        assertEquals(Arrays.asList(3, 2, 1), values);
    }
}
