/*
 * Compares objects by an int key that its extractor takes from each, putting the larger key first.
 */
package unnamed;

import java.util.Comparator;

public final class KeyComparator implements Comparator<Object> {
    public final KeyExtractor keyExtractor;

    public KeyComparator(KeyExtractor keyExtractor) {
        this.keyExtractor = keyExtractor;
    }


    @Override
    public final int compare(Object left, Object right) {
        // Right key minus left key: keys 5 and 3 give 3 - 5 = -2, so the object with key 5 sorts
        // first.
        return keyExtractor.extractKey(right) - keyExtractor.extractKey(left);
    }
}
