// Stands in for AndroidX's Cancellable: something that can be cancelled.
package unnamed;

public interface CancelHandle {
    void cancel();
}
