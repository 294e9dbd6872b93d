// Stands in for the media library's listener event: one call made on each listener.
package unnamed;

public interface ListenerEvent {
    void apply(Object listener);

    /** Reports a value no branch expects: throws an IllegalStateException naming it. */
    static void report(String value) {
        throw new IllegalStateException("Unexpected value: " + value);
    }
}
