// Stands in for the media library's listener call made with the flags of the events that happened together.
package unnamed;

public interface EventInvoker {
    void run(Object listener, EventFlags flags);
}
