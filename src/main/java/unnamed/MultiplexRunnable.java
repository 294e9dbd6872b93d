/*
 * A single Runnable whose behaviour is chosen by kind, with payload and target meaning something
 * different in each case. The cases open a menu's overflow popup, record or unregister activity
 * recreation callbacks, stop an activity through reflected methods, apply a loaded typeface, drain
 * a serial task queue, hand a value to a consumer, or post a delayed runnable on a view. target is
 * mutable only because the queue-draining case swaps in each next task.
 */
package unnamed;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Method;

public final class MultiplexRunnable implements Runnable {
    public final int kind;
    public final Object payload;
    /**
     * Reassigned by case 5 to the next task it runs.
     */
    public Object target;

    public MultiplexRunnable(Object payload, int kind, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        int attempts = 0;
        switch (kind) {
            case 0:
                {
                    // The menu callback is notified first. A popup is shown only when the menu
                    // view has a window token, meaning it is attached, and an already showing
                    // popup is just recorded.
                    MenuPopup target = (MenuPopup) this.target;
                    MenuPresenter presenter = (MenuPresenter) payload;
                    MenuModel pending = presenter.menu;
                    if (pending != null) {
                        MenuCallback listener = pending.callback;
                        if (listener != null) {
                            listener.onMenuModeChange(pending);
                        }
                    }
                    View view = (View) presenter.menuView;
                    if (view != null && view.getWindowToken() != null) {
                        if (!target.isShowing()) {
                            // With no anchor view nothing is shown and overflowPopup keeps its old
                            // value.
                            if (target.anchorView != null) {
                                target.showPopup(0, 0, false, false);
                                presenter.overflowPopup = target;
                            }
                        } else {
                            presenter.overflowPopup = target;
                        }
                    }
                    // Cleared on every path so another open request can be posted later.
                    presenter.postedOpenRunnable = null;
                    return;
                }
            case 1:
                ((RecreationCallbacks) this.target).currentActivity = payload;
                return;
            case 2:
                ((Application) this.target).unregisterActivityLifecycleCallbacks((RecreationCallbacks) payload);
                return;
            case 3:
                {
                    Object target = this.target;
                    try {
                        // The three-argument performStopWithReason is used when it was found;
                        // otherwise the two-argument performStop is used.
                        Method method = ActivityRecreation.performStopWithReason;
                        if (method != null) {
                            method.invoke(target, payload, Boolean.FALSE, "AppCompat recreation");
                        } else {
                            ActivityRecreation.performStop.invoke(target, payload, Boolean.FALSE);
                        }
                    } catch (RuntimeException e) {
                        // Only a plain RuntimeException whose message starts with "Unable to stop"
                        // is rethrown. RuntimeException subclasses and other messages are dropped
                        // without logging, and any other Throwable is logged.
                        if (e.getClass() == RuntimeException.class && e.getMessage() != null
                                && e.getMessage().startsWith("Unable to stop")) {
                            throw e;
                        }
                    } catch (Throwable e) {
                        Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
                    }
                    return;
                }
            case 4:
                {
                    TypefaceRequest target = (TypefaceRequest) this.target;
                    Typeface typeface = (Typeface) payload;
                    ((TimedQueue) target.handler).applyTypeface(typeface);
                    return;
                }
            case 5:
                {
                    // Runs the current task, sends any error to the exception handler, and moves
                    // on to the next queued task, returning once the queue is empty. After 16
                    // tasks, if the dispatcher reports that dispatch is needed, this runnable is
                    // re-dispatched instead of looping. Example: with 20 tasks queued and dispatch
                    // needed, 16 run now and the remaining 4 run after re-dispatch.
                    SerialDispatcher node = (SerialDispatcher) payload;
                    TaskDispatcher dispatcher = node.dispatcher;
                    do {
                        try {
                            ((Runnable) this.target).run();
                        } catch (Throwable e) {
                            ObjectUtils.handleException(EmptyContext.INSTANCE, e);
                        }
                        Runnable runnable = node.nextTask();
                        if (runnable == null) {
                            return;
                        }
                        this.target = runnable;
                    } while (++attempts < 16 || !dispatcher.isDispatchNeeded(node));
                    dispatcher.dispatch(node, this);
                    return;
                }
            case 6:
                ((ValueConsumer) this.target).accept(payload);
                return;
            default:
                {
                    ((View) this.target).postDelayed((io.flutter.plugin.platform.a) payload, 128L);
                    return;
                }
        }
    }

    /**
     * Takes target before payload, in the reverse order of the other constructor.
     */
    public MultiplexRunnable(Object target, Object payload, int kind, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
}
