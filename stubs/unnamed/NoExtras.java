// Stands in for kotlin's empty map, passed where a broadcast has no extras.
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class NoExtras {
    public static final Map<String, Object> INSTANCE = Collections.emptyMap();
}
