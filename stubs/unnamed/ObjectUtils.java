// Stands in for kotlin's Intrinsics.areEqual, listOf(value) and handleCoroutineException.
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ObjectUtils {
    /** Null-safe equality. */
    public static boolean equal(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** A one-element list holding the value, null included. */
    public static List wrap(Object value) {
        return Collections.singletonList(value);
    }

    /** Reports an exception that no caller takes to the current thread's uncaught exception handler. */
    public static void handleException(EmptyContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
