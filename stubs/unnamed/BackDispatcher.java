// Stands in for AndroidX's OnBackPressedDispatcher: the queue of back callbacks.
package unnamed;

import java.util.ArrayDeque;

public class BackDispatcher {
    public final ArrayDeque<FragmentBackHandler> callbackQueue = new ArrayDeque<>();
    public boolean hasEnabledCallbacks;

    /** Notes whether any queued callback is enabled. */
    public final void updateEnabledCallbacks() {
        boolean enabled = false;
        for (FragmentBackHandler handler : callbackQueue) {
            enabled |= handler.isEnabled;
        }
        hasEnabledCallbacks = enabled;
    }
}
