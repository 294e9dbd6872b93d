// Stands in for the window library's Subscription: removes a registered layout listener.
package unnamed;

import java.lang.reflect.Method;

public final class LayoutListenerRegistration {
    public final Method remover;
    public final Object component;
    public final Object listener;

    public LayoutListenerRegistration(Method remover, Object component, Object listener) {
        this.remover = remover;
        this.component = component;
        this.listener = listener;
    }

    public final void remove() {
        try {
            remover.invoke(component, listener);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
