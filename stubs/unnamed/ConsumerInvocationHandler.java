// Stands in for the window library's ConsumerHandler: a Consumer proxy's calls, passed on to a callback.
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class ConsumerInvocationHandler implements InvocationHandler {
    public final LayoutChangeCallback callback;
    public final LayoutChangeDispatcher dispatcher;

    public ConsumerInvocationHandler(LayoutChangeCallback callback, LayoutChangeDispatcher dispatcher) {
        this.callback = callback;
        this.dispatcher = dispatcher;
    }

    /** accept(value) hands the value to the callback through the dispatcher; equals and hashCode are by identity. */
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "accept":
                Object value = args[0];
                dispatcher.execute(() -> callback.onLayoutChanged(value));
                return null;
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "ConsumerProxy@" + Integer.toHexString(System.identityHashCode(proxy));
            default:
                throw new UnsupportedOperationException(method.getName());
        }
    }
}
