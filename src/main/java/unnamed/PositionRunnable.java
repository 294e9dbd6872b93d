package unnamed;

/**
 * Sends event 26 for the given token to the event collector and, when the token is the current
 * one, to the listeners as well.
 */
public final class PositionRunnable implements Runnable {

  public final PlayerHolder owner;
  public final Object token;
  public final long positionUs;

  public PositionRunnable(PlayerHolder owner, Object token, long positionUs) {
    this.owner = owner;
    this.token = token;
    this.positionUs = positionUs;
  }

  @Override
  public void run() {
    PlayerInner playerInner = owner.inner;
    PlayerState state = playerInner.state;
    EventCollector collector = state.collector;
    // One event context is created and used both for the send and inside the event.
    EventContext eventContext = collector.createEventContext();
    collector.send(eventContext, 26, new TokenEvent(eventContext, token, positionUs));
    // This is a reference comparison, so an equal but different token object does not reach the
    // listeners.
    if (state.currentToken == token) {
      Events events = state.events;
      events.dispatch(26, new NumberedEvent(13));
    }
  }
}
