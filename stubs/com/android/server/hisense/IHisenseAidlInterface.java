// Stands in for the vendor's HisenseService AIDL interface, a device system service: Stub.asInterface gives the interface the binder carries in this process (as a test registers it), null for any other binder.
package com.android.server.hisense;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IHisenseAidlInterface extends IInterface {
    void rebootDevice() throws RemoteException;

    /** Installs the apk at path over the package without asking; true when the install was started. */
    boolean installSilentApp(String packageName, String path) throws RemoteException;

    final class Stub {
        public static IHisenseAidlInterface asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(IHisenseAidlInterface.class.getName());
            return local instanceof IHisenseAidlInterface ? (IHisenseAidlInterface) local : null;
        }
    }
}
