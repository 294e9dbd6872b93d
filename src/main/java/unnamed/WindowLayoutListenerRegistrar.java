/*
 * Registers a window layout listener on a component through reflection. A
 * java.util.function.Consumer proxy is built from the given class loader and passed with the
 * activity to the component's addWindowLayoutInfoListener. The returned registration holds the
 * matching remove method, the component and the proxy, so the listener can be removed later.
 */
package unnamed;

import android.app.Activity;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class WindowLayoutListenerRegistrar {
    public final ClassLoader loader;


    public WindowLayoutListenerRegistrar(ClassLoader classLoader) {
        loader = classLoader;
    }


    public LayoutListenerRegistration registerLayoutListener(Object component, LayoutChangeCallback handler, Activity activity, LayoutChangeDispatcher dispatcher) {
        try {
            // getMethod matches parameter types by Class identity, so Consumer is loaded through
            // the same loader that defines the proxy.
            Class<?> consumerClass = loader.loadClass("java.util.function.Consumer");
            Class<?>[] args = new Class<?>[] { Activity.class, consumerClass };
            ConsumerInvocationHandler delegate = new ConsumerInvocationHandler(handler, dispatcher);
            Object listener = Proxy.newProxyInstance(loader, new Class<?>[] { consumerClass }, delegate);

            component.getClass().getMethod("addWindowLayoutInfoListener", args)
                    .invoke(component, activity, listener);

            Method remover = component.getClass().getMethod("removeWindowLayoutInfoListener", consumerClass);
            return new LayoutListenerRegistration(remover, component, listener);
        } catch (Throwable error) {
            // Any reflective failure, checked or not, is rethrown unchanged without wrapping.
            throw rethrow(error);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
