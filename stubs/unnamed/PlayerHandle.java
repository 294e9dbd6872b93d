// Stands in for the video player plugin's player: its source, released on dispose (no playback).
package unnamed;

public final class PlayerHandle {
    public final String source;
    public boolean disposed;

    public PlayerHandle(String source) {
        this.source = source;
    }

    public final void dispose() {
        disposed = true;
    }
}
