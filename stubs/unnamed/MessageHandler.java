// Stands in for the Flutter message channel's handler.
package unnamed;

public interface MessageHandler {
    void onMessage(Object message, Reply reply);
}
