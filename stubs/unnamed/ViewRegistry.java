// Stands in for AndroidX's ViewCompat static state: a weak map keyed by view.
package unnamed;

import java.util.WeakHashMap;

public final class ViewRegistry {
    public static final WeakHashMap viewMap = new WeakHashMap();
}
