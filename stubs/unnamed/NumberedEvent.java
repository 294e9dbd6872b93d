// Stands in for the media library's listener event that tells a listener only its number.
package unnamed;

public final class NumberedEvent implements ListenerEvent {
    public final int number;

    public NumberedEvent(int number) {
        this.number = number;
    }

    /** Hands the number to the listener, a ValueConsumer. */
    @Override
    public final void apply(Object listener) {
        ((ValueConsumer) listener).accept(number);
    }
}
