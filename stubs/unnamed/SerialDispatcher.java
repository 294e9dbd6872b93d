// Stands in for kotlinx's LimitedDispatcher: tasks queued to run one at a time on its dispatcher.
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SerialDispatcher {
    public final TaskDispatcher dispatcher;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public SerialDispatcher(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** The next queued task, or null when none is left. */
    public final Runnable nextTask() {
        return queue.poll();
    }
}
