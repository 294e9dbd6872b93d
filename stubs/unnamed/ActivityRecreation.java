// Stands in for AndroidX's ActivityRecreator: ActivityThread's performStopActivity methods, or null where absent.
package unnamed;

import android.os.IBinder;

import java.lang.reflect.Method;

public final class ActivityRecreation {
    public static final Method performStop = find(IBinder.class, boolean.class);
    public static final Method performStopWithReason = find(IBinder.class, boolean.class, String.class);

    static Method find(Class<?>... parameters) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", parameters);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }
}
