// Stands in for the media library's empty main-thread task: posting it wakes the main looper.
package unnamed;

public final class MainThreadTask implements Runnable {
    @Override
    public final void run() {
    }
}
