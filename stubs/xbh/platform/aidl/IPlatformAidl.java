// Stands in for the vendor's XbhMiddleware AIDL interface, a device system service: Stub.asInterface gives the interface the binder carries in this process (as a test registers it), null for any other binder.
package xbh.platform.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPlatformAidl extends IInterface {
    IAppComm getAppCommInterface() throws RemoteException;

    /** The middleware's part that starts apps. */
    interface IAppComm {
        boolean startAppByPackageName(String packageName) throws RemoteException;
    }

    final class Stub {
        public static IPlatformAidl asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(IPlatformAidl.class.getName());
            return local instanceof IPlatformAidl ? (IPlatformAidl) local : null;
        }
    }
}
