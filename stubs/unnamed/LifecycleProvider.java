// Stands in for AndroidX's LifecycleOwner: the one whose lifecycle events are told.
package unnamed;

public interface LifecycleProvider {
}
