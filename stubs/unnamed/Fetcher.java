// Stands in for a suspending fetch: returns the value, or ContinuationFrame.SUSPENDED and later resumes the continuation.
package unnamed;

import kotlin.coroutines.Continuation;

public interface Fetcher {
    Object fetch(Object request, Continuation continuation);
}
