// Stands in for the media library's player state: its analytics collector, current token and listeners.
package unnamed;

public final class PlayerState {
    public final EventCollector collector = new EventCollector();
    public Object currentToken;
    public final Events events = new Events();
}
