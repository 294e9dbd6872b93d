// Stands in for the libraries' key function: an int key for each value.
package unnamed;

public interface KeyExtractor {
    int extractKey(Object value);
}
