// Stands in for the shared-preferences plugin's async API: getString read from the app's SharedPreferences.
package io.flutter.plugins.sharedpreferences;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import kotlin.coroutines.Continuation;

import unnamed.ContinuationFrame;
import unnamed.SharedPreferencesGetStringContinuation;

public final class SharedPreferencesAsyncApiRegistrar {
    public final Context context;
    public final String name;

    public SharedPreferencesAsyncApiRegistrar(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * A fresh call suspends: a posted task reads the stored string (or null) and resumes a new frame with it.
     * The resumed call (sign bit of its label set) returns what the frame received.
     */
    public final Object getString(String key, Object options, Continuation continuation) {
        if (continuation instanceof SharedPreferencesGetStringContinuation) {
            SharedPreferencesGetStringContinuation frame = (SharedPreferencesGetStringContinuation) continuation;
            if (frame.labelState < 0) {
                frame.labelState &= Integer.MAX_VALUE;
                return frame.result;
            }
        }
        SharedPreferencesGetStringContinuation frame = new SharedPreferencesGetStringContinuation(this, continuation);
        new Handler(Looper.getMainLooper()).post(() -> frame.resumeWith(
                context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null)));
        return ContinuationFrame.SUSPENDED;
    }
}
