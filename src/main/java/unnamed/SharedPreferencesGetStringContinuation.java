/*
 * Resumes a suspended getString call on the shared-preferences registrar. It stores the value it
 * was resumed with, sets the sign bit of labelState, and re-enters getString with null for both
 * arguments and this frame as the continuation.
 */
package unnamed;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApiRegistrar;

import kotlin.coroutines.Continuation;

public final class SharedPreferencesGetStringContinuation extends ContinuationFrame {
    public Object result;
    public int labelState;
    public final SharedPreferencesAsyncApiRegistrar registrar;

    public SharedPreferencesGetStringContinuation(SharedPreferencesAsyncApiRegistrar registrar, Continuation continuation) {
        super(continuation);
        this.registrar = registrar;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        labelState |= 0x80000000;
        return registrar.getString(null, null, this);
    }
}
