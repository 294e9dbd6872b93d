// Stands in for kotlin's mapOf(vararg pairs).
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtils {
    /** A map of the pairs in their order; a later pair replaces an earlier one with its key. */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> of(KeyValue... pairs) {
        Map<K, V> map = new LinkedHashMap<>();
        for (KeyValue pair : pairs) {
            map.put((K) pair.key, (V) pair.value);
        }
        return map;
    }
}
