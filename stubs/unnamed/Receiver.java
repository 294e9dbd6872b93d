// Stands in for AndroidX's core Consumer: takes one value (here a Configuration).
package unnamed;

public interface Receiver {
    void accept(Object value);
}
