// Stands in for AndroidX's LifecycleEventObserver: told of each lifecycle event.
package unnamed;

public interface LifecycleListener {
    void onStateChanged(LifecycleProvider source, LifecycleEvent event);
}
