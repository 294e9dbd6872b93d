package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/** Calls methods of objects whose classes are loaded at run time. */
public final class Reflect {
    /** Calls the public method of that name taking as many Strings as given; what it throws is rethrown unwrapped. */
    public static Object call(Object target, String name, String... args) {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        try {
            Method method = target.getClass().getMethod(name, types);
            // An AIDL proxy is a private class: its public methods are reached only this way.
            method.setAccessible(true);
            return method.invoke(target, (Object[]) args);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw rethrow(e);
        }
    }

    /** Throws NullPointerException for a null argument. */
    public static void checkNotNull(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
