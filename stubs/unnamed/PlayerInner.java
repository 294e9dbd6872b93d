// Stands in for the media library's player implementation: its state.
package unnamed;

public final class PlayerInner {
    public final PlayerState state = new PlayerState();
}
