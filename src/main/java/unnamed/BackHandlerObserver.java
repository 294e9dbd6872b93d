/*
 * Ties a back handler's registration with a dispatcher to a lifecycle. On start the handler is
 * queued and a cancellable is recorded, on stop that registration is cancelled, and on destroy the
 * observer detaches itself entirely. The constructor registers with the lifecycle, so events
 * arrive as soon as the object exists.
 */
package unnamed;

public final class BackHandlerObserver implements LifecycleListener, CancelHandle {
   public CallbackCancellable cancellable;
   public final BackDispatcher dispatcher;
   public final FragmentBackHandler backHandler;
   public final LifecycleSource lifecycle;

   public BackHandlerObserver(BackDispatcher dispatcher, LifecycleSource lifecycle, FragmentBackHandler backHandler) {
      this.dispatcher = dispatcher;
      this.lifecycle = lifecycle;
      this.backHandler = backHandler;
      lifecycle.addObserver(this);
   }

   @Override
   public final void onStateChanged(LifecycleProvider source, LifecycleEvent event) {
      if (event == LifecycleEvent.ON_START) {
         BackDispatcher dispatcher = this.dispatcher;
         FragmentBackHandler handler = this.backHandler;
         // Adds the handler to the end of the dispatcher's queue; the cancellable is also kept on
         // the handler so it can be detached later.
         dispatcher.callbackQueue.addLast(handler);
         CallbackCancellable cancellable = new CallbackCancellable(dispatcher, handler);
         handler.callbacks.add(cancellable);
         dispatcher.updateEnabledCallbacks();
         // Lets the handler ask the dispatcher to recompute its enabled callbacks when the
         // handler's own state changes.
         handler.backCallback = new MethodReference(0, dispatcher, BackDispatcher.class, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0, 1);
         this.cancellable = cancellable;
      } else if (event == LifecycleEvent.ON_STOP) {
         CallbackCancellable current = this.cancellable;
         if (current != null) {
            // The field keeps the cancelled handle; a later ON_START replaces it with a fresh one.
            current.cancel();
            return;
         }
      } else if (event == LifecycleEvent.ON_DESTROY) {
         this.cancel();
      }

   }

   @Override
   public final void cancel() {
      // Detaches from both the lifecycle and the handler's callback list before cancelling any
      // registration still held.
      this.lifecycle.removeObserver(this);
      this.backHandler.callbacks.remove(this);
      CallbackCancellable current = this.cancellable;
      if (current != null) {
         current.cancel();
      }

      this.cancellable = null;
   }
}
