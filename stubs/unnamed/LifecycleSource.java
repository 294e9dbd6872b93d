// Stands in for AndroidX's Lifecycle: the observers it tells of each event.
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleSource {
    public final CopyOnWriteArrayList<LifecycleListener> observers = new CopyOnWriteArrayList<>();

    public final void addObserver(LifecycleListener observer) {
        observers.add(observer);
    }

    public final void removeObserver(LifecycleListener observer) {
        observers.remove(observer);
    }

    /** Tells every observer of the event; an observer may remove itself meanwhile. */
    public final void handleEvent(LifecycleProvider source, LifecycleEvent event) {
        for (LifecycleListener observer : observers) {
            observer.onStateChanged(source, event);
        }
    }
}
