// Stands in for kotlin's EmptyCoroutineContext: a context with no elements.
package unnamed;

public final class EmptyContext {
    public static final EmptyContext INSTANCE = new EmptyContext();
}
