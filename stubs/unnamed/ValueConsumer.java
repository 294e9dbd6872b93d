// Stands in for the libraries' one-argument callback (a Consumer of any value).
package unnamed;

public interface ValueConsumer {
    void accept(Object value);
}
