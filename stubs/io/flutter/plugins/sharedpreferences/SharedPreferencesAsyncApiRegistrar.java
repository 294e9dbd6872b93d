// Stands in for the shared-preferences plugin's async API: getString read from the app's SharedPreferences.
package io.flutter.plugins.sharedpreferences;

import android.content.Context;

import kotlin.coroutines.Continuation;

import unnamed.SharedPreferencesGetStringContinuation;

public final class SharedPreferencesAsyncApiRegistrar {
    public final Context context;
    public final String name;

    public SharedPreferencesAsyncApiRegistrar(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /** The stored string (or null); a resumed frame (sign bit of its label set) gets back what it received. */
    public final Object getString(String key, Object options, Continuation continuation) {
        if (continuation instanceof SharedPreferencesGetStringContinuation) {
            SharedPreferencesGetStringContinuation frame = (SharedPreferencesGetStringContinuation) continuation;
            if (frame.labelState < 0) {
                frame.labelState &= Integer.MAX_VALUE;
                return frame.result;
            }
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
    }
}
