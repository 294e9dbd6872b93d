// Stands in for AndroidX's OnBackPressedCancellable: takes a callback back out of the dispatcher.
package unnamed;

public final class CallbackCancellable implements CancelHandle {
    public final BackDispatcher dispatcher;
    public final FragmentBackHandler handler;

    public CallbackCancellable(BackDispatcher dispatcher, FragmentBackHandler handler) {
        this.dispatcher = dispatcher;
        this.handler = handler;
    }

    /** Removes the callback from the queue and itself from the callback, then runs and drops the callback's hook. */
    @Override
    public final void cancel() {
        dispatcher.callbackQueue.remove(handler);
        handler.callbacks.remove(this);
        BackCallback hook = handler.backCallback;
        if (hook != null) {
            hook.invoke();
        }
        handler.backCallback = null;
    }
}
