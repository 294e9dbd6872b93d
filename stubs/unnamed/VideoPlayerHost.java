// Stands in for the video player plugin: its players by id, its options and its API calls.
package unnamed;

import android.content.Context;
import android.util.LongSparseArray;

public final class VideoPlayerHost implements VideoApi {
    public static final class Options {
        public boolean mixWithOthers;
    }

    public final Context context;
    public final LongSparseArray<PlayerHandle> players = new LongSparseArray<>();
    public final Options options = new Options();
    /** The last id given out; ids start at 1. */
    public long lastId;

    public VideoPlayerHost(Context context) {
        this.context = context;
    }

    /** A new player of the message's asset ("asset:///" and its key) or uri; returns its id. */
    public final Long create(CreateMessage message) {
        String source = message.asset != null
                ? "asset:///" + lookupKeyForAsset(message.asset, message.packageName) : message.uri;
        players.put(++lastId, new PlayerHandle(source));
        return lastId;
    }

    /** No surface is made here, so a textured player is the same player. */
    public final Long createTextured(CreateMessage message) {
        return create(message);
    }

    public final void dispose(long id) {
        PlayerHandle player = players.get(id);
        if (player == null) {
            throw new IllegalArgumentException("no player with id " + id);
        }
        player.dispose();
        players.remove(id);
    }

    /**
     * The asset's path in the apk: Flutter bundles the app's assets under "flutter_assets/", and
     * those of a Dart package under "packages/<package>/" there.
     */
    public final String lookupKeyForAsset(String asset, String packageName) {
        return "flutter_assets/" + (packageName == null ? "" : "packages/" + packageName + "/") + asset;
    }
}
