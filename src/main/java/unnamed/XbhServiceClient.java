/*
 * Drives a vendor device by reflection through two system services. One is a bound service used
 * for reboot and silent install; the other is a middleware service obtained from ServiceManager,
 * which hands out per-feature interfaces by name. For each service, the vendor package's Stub
 * class is loaded and its asInterface is called on the binder to get a proxy. The bound proxy is
 * cached in service, and the middleware proxy is cached together with the binder it came from.
 * Failures surface unwrapped through rethrow, including checked exceptions.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class XbhServiceClient implements VendorController {
    /**
     * Captures the hex digits of a value="..." attribute.
     */
    public static final TextPattern HEX_VALUE_PATTERN = new TextPattern(" value=\"([0-9a-fA-F]+)\"");
    public static final Class SERVICE_MANAGER_CLASS;
    public static final TextPattern PACKAGE_NAME_PATTERN;
    public volatile Object service;
    public BinderConnection connection;
    public Object aidlInterface;
    public IBinder binder;
    public final Context context;
    public final LazyValue lazyFile;

    static {
        try {
            // ServiceManager is a hidden platform class, so it is looked up by name once; a
            // failure here aborts class initialization.
            SERVICE_MANAGER_CLASS = Class.forName("android.os.ServiceManager");
            PACKAGE_NAME_PATTERN = new TextPattern("^[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+$");
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public XbhServiceClient(ContextWrapper wrapper) {
        context = wrapper.getApplicationContext();
        lazyFile = new LazyValue(new IndexedFunction(2, this));
    }

    @Override
    public final void reboot() {
        // The method is called by name on the bound service proxy, which binds first if no proxy
        // is cached.
        Reflect.call(getHisenseService(), "rebootDevice");
    }

    @Override
    public final boolean launchApp(String packageName) {
        Object xbh = getXbhInterface("AppComm");
        Reflect.checkNotNull(packageName);
        Object result = Reflect.call(xbh, "startAppByPackageName", packageName);
        // The result is unboxed, so a null or non-Boolean result throws.
        return (Boolean) result;
    }

    @Override
    public final boolean installApp(String packageName, String path) {
        Object target = getHisenseService();
        Reflect.checkNotNull(packageName);
        // Only packageName is null-checked; path is passed as given.
        Object result = Reflect.call(target, "installSilentApp", packageName, path);
        return (Boolean) result;
    }

    @Override
    public final File getPreviousApkFile() {
        return (File) lazyFile.get();
    }

    public final Object loadAidlInterface(String packageName, String className, IBinder binder) throws PackageManager.NameNotFoundException,
            ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, ServiceException {
        // Including the other package's code lets its Stub class be loaded and its static
        // asInterface be called on the binder.
        Object aidl = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE).getClassLoader().loadClass(className).getMethod("asInterface", IBinder.class)
                .invoke(null, binder);
        // A null proxy is reported as a ServiceException instead of being returned.
        if (aidl == null) {
            throw new ServiceException(className.concat(".asInterface returned null"));
        }
        return aidl;
    }

    /**
     * Synchronized so that only one thread binds at a time; later calls return the cached proxy at
     * once.
     */
    public final synchronized Object getHisenseService() {
        try {
            Object cached = this.service;
            if (cached != null) {
                return cached;
            }
            CountDownLatch latch = new CountDownLatch(1);
            ValueRef binderRef = new ValueRef();
            // The new connection is given the latch and binderRef, which it uses to report the
            // connected binder.
            BinderConnection newConnection = new BinderConnection(binderRef, latch, this);
            BinderConnection old = this.connection;
            // Any earlier connection is released first. IllegalArgumentException, thrown when the
            // connection is no longer registered, is ignored.
            if (old != null) {
                try {
                    context.unbindService(old);
                } catch (IllegalArgumentException e) {}
            }
            this.connection = null;
            Intent intent = new Intent("com.android.server.hisense.HisenseService").setPackage("com.xbh.sdk.demo");
            boolean bound = false;
            try {
                // A SecurityException counts as a refused binding.
                bound = context.bindService(intent, newConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {}
            if (bound) {
                this.connection = newConnection;
                // Waits at most 5 seconds. On a timeout the connection stays recorded, so the next
                // call unbinds it before binding again.
                if (!latch.await(5L, TimeUnit.SECONDS)) {
                    throw new ServiceException("HisenseService not connected after 5s");
                }
                Object binder = binderRef.value;
                binder.getClass();
                return this.service = loadAidlInterface("com.xbh.sdk.demo", "com.android.server.hisense.IHisenseAidlInterface$Stub",
                        (IBinder) binder);
            }
            // A refused bind is still unbound, because Android may keep the connection registered
            // even when bindService returns false.
            try {
                context.unbindService(newConnection);
            } catch (IllegalArgumentException e) {}
            throw new ServiceException("HisenseService refused the binding");
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public final Object getXbhInterface(String name) {
        try {
            IBinder binder = this.binder;
            resolved: {
                if (binder != null) {
                    // A cached binder whose process has died is dropped and fetched again.
                    if (!binder.isBinderAlive()) {
                        binder = null;
                    }
                    if (binder != null) {
                        break resolved;
                    }
                }
                // Calls the static ServiceManager.getService through reflection.
                binder = (IBinder) SERVICE_MANAGER_CLASS.getMethod("getService", String.class).invoke(null, "XbhMiddleware");
                if (binder == null) {
                    throw new ServiceException("XbhMiddleware service not registered");
                }
            }
            Object aidl;
            // The proxy is reloaded only when the binder changed or no proxy is cached, so
            // repeated calls on a live binder reuse it.
            if (binder != this.binder || (aidl = this.aidlInterface) == null) {
                aidl = loadAidlInterface("xbh.platform.middleware", "xbh.platform.aidl.IPlatformAidl$Stub", binder);
                this.aidlInterface = aidl;
                this.binder = binder;
            }
            // Builds the method name from the feature name: "AppComm" calls getAppCommInterface.
            Object result = Reflect.call(aidl, CommonUtil.concat("get", name, "Interface"));
            if (result == null) {
                throw new ServiceException(CommonUtil.concat("XbhMiddleware has no ", name, " interface"));
            }
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Generic inference makes T a RuntimeException at each call site, so a checked Throwable is
     * thrown as-is without wrapping or a throws clause. The return type exists only so callers can
     * write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
