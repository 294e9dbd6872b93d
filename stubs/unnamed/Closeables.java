// Stands in for kotlin.io's closeFinally, the end of a use { } block.
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public final class Closeables {
    /** Closes; a failure to close is added to cause as suppressed, or thrown when cause is null. */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
