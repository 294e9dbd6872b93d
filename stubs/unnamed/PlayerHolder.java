// Stands in for the media library's player wrapper: the player inside it.
package unnamed;

public final class PlayerHolder {
    public final PlayerInner inner = new PlayerInner();
}
