// Stands in for Kotlin's suspend-function frame: resuming runs invokeSuspend and passes a finished result on.
package unnamed;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class ContinuationFrame implements Continuation<Object> {
    /** What a suspend function returns when it has suspended instead of finishing. */
    public static final Object SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();
    public final Continuation completion;

    public ContinuationFrame(Continuation completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object value);

    @Override
    public final CoroutineContext getContext() {
        return completion.getContext();
    }

    /** A thrown exception goes on to the completion as a Result.Failure; a suspension waits for the next resume. */
    @Override
    public final void resumeWith(Object value) {
        Object outcome;
        try {
            outcome = invokeSuspend(value);
        } catch (Throwable e) {
            outcome = new Result.Failure(e);
        }
        if (outcome != SUSPENDED) {
            completion.resumeWith(outcome);
        }
    }
}
