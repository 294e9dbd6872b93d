// Stands in for kotlinx's CoroutineDispatcher under a serial dispatcher: says whether to dispatch and dispatches.
package unnamed;

public interface TaskDispatcher {
    boolean isDispatchNeeded(SerialDispatcher node);

    void dispatch(SerialDispatcher node, MultiplexRunnable worker);
}
