/*
 * Resumes a suspended Fetcher.fetch call. It stores the value it was resumed with, sets the sign
 * bit of labelState, and re-enters fetch with this frame as the continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class FetchContinuation extends ContinuationFrame {
    public Object result;
    public int labelState;
    public final Fetcher delegate;

    public FetchContinuation(Fetcher delegate, Continuation continuation) {
        super(continuation);
        this.delegate = delegate;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        labelState |= 0x80000000;
        return delegate.fetch(null, this);
    }
}
