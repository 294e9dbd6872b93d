/*
 * Starts MainActivity fully with Robolectric and sends messages to its video_player channels. The
 * VideoPlayerHost behind the create channel is taken out, so tests can inspect its players and
 * options directly. send wraps the arguments in a list and expects exactly one reply. That reply
 * is a list holding the result, or three strings describing an error.
 */
package unnamed;

import static org.junit.Assert.*;

import com.meldebex.signage_client.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The video player plugin's API channels, sent to as the Dart side does. */
@RunWith(RobolectricTestRunner.class)
public class VideoChannelTest {
    MainActivity player;
    VideoPlayerHost host;

    @Before
    public void startPlayer() {
        player = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One host serves all the calls, which is why dispose and disposeAll show up in
        // host.players.
        host = (VideoPlayerHost) ((MessageChannelHandler) player.channels.get("video_player.create")).api;
    }

    List send(String call, Object... arguments) {
        List<Object> replies = new ArrayList<>();
        player.send("video_player." + call, Arrays.asList(arguments), replies::add);
        // Each message must be answered once.
        assertEquals(1, replies.size());
        return (List) replies.get(0);
    }

    @Test
    public void playersAreCreatedAndDisposedOneOrAll() {
        // Ids count up from 1 across create and createTextured.
        assertEquals("[1]", send("create", new CreateMessage("clips/a.mp4", null, "intro")).toString());
        assertEquals("[2]", send("createTextured", new CreateMessage(null, "https://cdn.test/b.mp4", null)).toString());
        PlayerHandle first = host.players.get(1);
        PlayerHandle second = host.players.get(2);
        assertEquals("asset:///flutter_assets/packages/intro/clips/a.mp4", first.source);
        assertEquals("https://cdn.test/b.mp4", second.source);

        assertEquals("[null]", send("dispose", 1L).toString());
        assertTrue(first.disposed && !second.disposed);
        assertEquals(1, host.players.size());
        assertEquals("[null]", send("disposeAll").toString());
        assertTrue(second.disposed);
        assertEquals(0, host.players.size());

        assertEquals("[null]", send("setMixWithOthers", true).toString());
        assertTrue(host.options.mixWithOthers);
    }

    @Test
    public void disposingAnUnknownPlayerRepliesTheErrorAsThreeStrings() {
        List error = send("dispose", 7L);
        assertEquals(3, error.size());
        assertEquals("IllegalArgumentException", error.get(0));
        // The list holds the exception's simple name, then its toString, then a cause and stack
        // trace text.
        assertEquals("java.lang.IllegalArgumentException: no player with id 7", error.get(1));
        assertTrue(((String) error.get(2)).startsWith(
                "Cause: null, Stacktrace: java.lang.IllegalArgumentException: no player with id 7\n\tat "));
    }

    @Test
    public void assetKeyIsUnderFlutterAssetsAndItsPackage() {
        // A null package adds no packages/ part.
        assertEquals("[flutter_assets/clips/a.mp4]", send("lookupKeyForAsset", "clips/a.mp4", null).toString());
        assertEquals("[flutter_assets/packages/intro/clips/a.mp4]",
                send("lookupKeyForAsset", "clips/a.mp4", "intro").toString());
    }
}
