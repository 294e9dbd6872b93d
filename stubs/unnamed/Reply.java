// Stands in for the Flutter message channel's reply.
package unnamed;

public interface Reply {
    void reply(Object reply);
}
