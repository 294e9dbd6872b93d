// Stands in for AndroidX's Lifecycle.Event: the events the back handling reacts to.
package unnamed;

public enum LifecycleEvent {
    ON_START, ON_STOP, ON_DESTROY
}
