/*
 * Tests GuardStore and XbhServiceClient, two VendorController implementations, under Robolectric.
 * GuardStore is checked through broadcasts that ShadowApplication records, and through a loopback
 * server on port 5000 that answers its start request. XbhServiceClient is checked through a binder
 * handed back from bindService and a binder registered with ShadowServiceManager. setUp adds two
 * packages to the shadow package manager so every test sees them as installed.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;

import com.android.server.hisense.IHisenseAidlInterface;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowServiceManager;

import xbh.platform.aidl.IPlatformAidl;

@RunWith(RobolectricTestRunner.class)
public class VendorControllerTest {
    /**
     * This component is used both to hand back the fake binder and to make binding refuse.
     */
    private static final ComponentName HISENSE = new ComponentName("com.xbh.sdk.demo", "com.android.server.hisense.HisenseService");
    private final List<String> calls = new ArrayList<>();
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        for (String name : List.of("com.xbh.sdk.demo", "xbh.platform.middleware")) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    @Test
    public void guardStoreBroadcastsRebootAndInstallToTheVendorReceiver() {
        ComponentName receiver = new ComponentName("com.vendor", "com.vendor.Receiver");
        // The receiver declares both actions, so each broadcast resolves to it.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        for (String action : new String[]{"php.intent.action.REBOOT", "php.intent.action.UPDATE_APK"}) {
            shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(action));
        }
        GuardStore store = new GuardStore(app);
        store.reboot();
        assertTrue(store.installApp("com.app", "/sdcard/a.apk"));
        List<Intent> sent = shadowApp.getBroadcastIntents();
        // Reboot is sent first, so it is at index 0 and the install is at index 1.
        assertEquals("php.intent.action.REBOOT", sent.get(0).getAction());
        Intent install = sent.get(1);
        // The install intent is addressed explicitly to the resolved receiver.
        assertEquals(receiver, install.getComponent());
        // The extras add an activity name built from the package plus ".MainActivity", along with
        // the downgrade and keep flags.
        assertEquals("Bundle[{filePath=/sdcard/a.apk, isAllowDowngrade=true, keep=true, packageName=com.app,"
                + " activityName=com.app.MainActivity}]", install.getExtras().toString());
    }

    /** Serves one start request on loopback port 5000 with the reply; the request lands in calls. */
    private boolean probe(byte... reply) throws Exception {
        // Backlog 1, bound to loopback only; try-with-resources frees port 5000 for the next
        // probe.
        try (ServerSocket server = new ServerSocket(5000, 1, InetAddress.getLoopbackAddress())) {
            // accept runs on another thread so that launchApp can connect from this one.
            CompletableFuture<Void> served = CompletableFuture.runAsync(() -> {
                try (Socket socket = server.accept()) {
                    byte[] request = new byte[9];
                    // readFully blocks until all 9 bytes arrive and throws if the stream ends
                    // sooner.
                    new DataInputStream(socket.getInputStream()).readFully(request);
                    calls.add(Arrays.toString(request));
                    socket.getOutputStream().write(reply);
                } catch (Exception e) {
                    // The wrapped exception comes back out of served.get() and fails the test.
                    throw new RuntimeException(e);
                }
            });
            boolean started = new GuardStore(app).launchApp("com.app");
            // Waiting here makes sure the request is in calls before the test reads it.
            served.get();
            return started;
        }
    }

    @Test
    public void guardStoreStartIsAcceptedOnlyOnTheExpectedReply() throws Exception {
        assertTrue(probe(new byte[]{9, 1, 0, 0, 6, 0}));
        // This is the exact request, in the form Arrays.toString prints it, with signed bytes.
        assertEquals("[9, 1, 0, -84, 24, 0, 1, 0, -67]", calls.get(0));
        // A reply that differs only in its fifth byte makes launchApp return false.
        assertFalse(probe(new byte[]{9, 1, 0, 0, 7, 0}));
    }

    @Test
    public void xbhClientRebootsAndInstallsThroughTheBoundServiceOrFails() {
        Binder binder = new Binder();
        binder.attachInterface(new IHisenseAidlInterface() {
            public void rebootDevice() { calls.add("reboot"); }
            // Every call is recorded, but only paths ending in .apk report success.
            public boolean installSilentApp(String name, String path) { return calls.add(name + " " + path) && path.endsWith(".apk"); }
            public IBinder asBinder() { return null; }
        }, IHisenseAidlInterface.class.getName());
        shadowApp.setComponentNameAndServiceForBindService(HISENSE, binder);
        // onServiceConnected runs inside bindService, so client calls get the service without
        // looping the main thread.
        shadowApp.setBindServiceCallsOnServiceConnectedDirectly(true);
        XbhServiceClient client = new XbhServiceClient(app);
        client.reboot();
        assertTrue(client.installApp("com.app", "/a.apk"));
        assertFalse(client.installApp("com.app", "/a.txt"));
        assertEquals(List.of("reboot", "com.app /a.apk", "com.app /a.txt"), calls);
        assertEquals(new GuardStore(app).previousApk, client.getPreviousApkFile());

        // Once binding is refused, a new client's first call throws ServiceException.
        shadowApp.declareActionUnbindable(HISENSE.getClassName());
        assertEquals("HisenseService refused the binding",
                assertThrows(ServiceException.class, () -> new XbhServiceClient(app).reboot()).getMessage());
    }

    @Test
    public void xbhClientStartsAppsThroughTheRegisteredMiddleware() {
        XbhServiceClient client = new XbhServiceClient(app);
        assertEquals("XbhMiddleware service not registered",
                assertThrows(ServiceException.class, () -> client.launchApp("com.app")).getMessage());
        // Records each name and reports failure only for com.absent.
        IPlatformAidl.IAppComm appComm = name -> calls.add(name) && !name.equals("com.absent");
        ShadowServiceManager.addBinderService("XbhMiddleware", IPlatformAidl.class, new IPlatformAidl() {
            public IPlatformAidl.IAppComm getAppCommInterface() { return appComm; }
            public IBinder asBinder() { return null; }
        });
        assertTrue(client.launchApp("com.app"));
        assertFalse(client.launchApp("com.absent"));
        assertEquals(List.of("com.app", "com.absent"), calls);
    }
}
