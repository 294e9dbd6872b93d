// Stands in for the media library's event of a token reaching a position: handed whole to each listener.
package unnamed;

public final class TokenEvent implements ListenerEvent {
    public final EventContext eventContext;
    public final Object token;
    public final long positionUs;

    public TokenEvent(EventContext eventContext, Object token, long positionUs) {
        this.eventContext = eventContext;
        this.token = token;
        this.positionUs = positionUs;
    }

    /** Hands this event to the listener, a ValueConsumer. */
    @Override
    public final void apply(Object listener) {
        ((ValueConsumer) listener).accept(this);
    }
}
