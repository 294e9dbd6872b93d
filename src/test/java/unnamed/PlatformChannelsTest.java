/*
 * Robolectric tests that start the player activity and invoke its method channels by channel and
 * method name, collecting every answer as text through a MethodResult that appends to a list.
 * request keeps the raw list, so answers that arrive later, on resume, on a timeout or on destroy,
 * can still be observed. call insists on exactly one synchronous answer and returns it. Each test
 * then checks side effects through Robolectric shadows: started intents, system services, package
 * manager state and files under the app's files directory.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.media.AudioManager;
import android.net.*;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.Settings;

import com.meldebex.signage_client.MainActivity;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The player activity's method channels, called by name as the Dart side does. */
@RunWith(RobolectricTestRunner.class)
public class PlatformChannelsTest {
    /** Every answer a call got, as text. */
    static final class Answers extends ArrayList<String> implements MethodResult {
        public void success(Object result) { add("success " + result); }
        public void error(String code, String message, Object details) { add("error " + code + ": " + message); }
        public void notImplemented() { add("notImplemented"); }
    }

    ActivityController<MainActivity> controller;
    MainActivity player;
    PackageManager packages;

    @Before
    public void startPlayer() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        player = controller.get();
        packages = player.getPackageManager();
    }

    /**
     * Returns the list without checking it, since some methods answer only after a later lifecycle
     * step or timer.
     */
    Answers request(String channel, String method, Object arguments) {
        Answers answers = new Answers();
        player.invokeMethod(channel, method, arguments, answers);
        return answers;
    }

    /**
     * Arguments go in as a map built from key and value pairs; getting more or fewer than one
     * answer fails the test.
     */
    String call(String channel, String method, Object... keysAndValues) {
        Answers answers = request(channel, method, args(keysAndValues));
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    /**
     * Keys sit at even positions and values at odd ones, so an odd count throws when the missing
     * value is read. A LinkedHashMap keeps insertion order and accepts the null value the
     * broadcast test needs.
     */
    static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    File file(String path) {
        return new File(player.getFilesDir(), path);
    }

    @Test
    public void overlayIsAnsweredOnResumeAfterTheSettingsScreen() {
        Answers refused = request("overlay", "requestOverlayPermission", null);
        // The request opens the system overlay settings for the app's own package and leaves the
        // call unanswered.
        Intent settings = shadowOf(player).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.meldebex.signage_client", settings.getDataString());
        assertTrue(refused.isEmpty());
        // Returning to the player answers false because the permission is still not granted.
        controller.pause().resume();
        assertEquals(List.of("success false"), refused);

        Answers granted = request("overlay", "requestOverlayPermission", null);
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        // Idling past any pending timeout shows the call is answered once, not a second time when
        // the timer would fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(List.of("success true"), granted);
        // With the permission already granted, the call is answered at once.
        assertEquals("success true", call("overlay", "requestOverlayPermission"));
    }

    @Test
    public void overlayTimesOutOrIsReleasedOnDestroy() {
        Answers timedOut = request("overlay", "requestOverlayPermission", null);
        // One millisecond short of the timeout there is still no answer; the last millisecond
        // answers false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OverlayController.TIMEOUT_MS - 1));
        assertTrue(timedOut.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("success false"), timedOut);

        // Without a settings screen the call fails, and is not answered again on resume.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Because checkActivities makes Robolectric refuse to start an activity that no component
        // resolves, the settings screen cannot open for this request.
        Answers missing = request("overlay", "requestOverlayPermission", null);
        controller.pause().resume();
        assertEquals(1, missing.size());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        Answers released = request("overlay", "requestOverlayPermission", null);
        // Destroying the activity answers the outstanding call with an error instead of leaving it
        // open.
        controller.pause().stop().destroy();
        assertEquals(List.of("error released: player activity destroyed"), released);
    }

    @Test
    public void volumeRoundsHalvesUpCapsAndMutes() {
        AudioManager audio = player.getSystemService(AudioManager.class);
        shadowOf(audio).setStreamMaxVolume(15);
        // With a maximum of 15, 50 percent is 7.5 steps, which rounds up to 8.
        assertEquals("success null", call("volume", "setVolume", "percent", 50));
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // 150 percent is capped at the maximum of 15.
        call("volume", "setVolume", "percent", 150);
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("success null", call("volume", "setMute", "muted", true));
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals("error bad_args: percent is required", call("volume", "setVolume"));
    }

    @Test
    public void linkInfoHasTheIpv4Parts() throws Exception {
        // With no link properties for the active network, the result is null.
        assertEquals("success null", call("network", "getLinkInfo"));
        LinkProperties link = new LinkProperties();
        link.setInterfaceName("eth0");
        // IPv6 entries sit beside the IPv4 ones in every list, and the expected map keeps only the
        // IPv4 address, gateway and DNS server, with the address's prefix length.
        link.addLinkAddress(new LinkAddress("fd00::20/64"));
        link.addLinkAddress(new LinkAddress("192.168.1.20/24"));
        link.addRoute(new RouteInfo(InetAddress.getByName("fd00::1")));
        link.addRoute(new RouteInfo(InetAddress.getByName("192.168.1.1")));
        link.setDnsServers(List.of(InetAddress.getByName("fd00::53"), InetAddress.getByName("9.9.9.9")));
        ConnectivityManager connectivity = player.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), link);
        assertEquals("success {ip=192.168.1.20, gateway=192.168.1.1, dns=[9.9.9.9], prefixLength=24, interface=eth0}",
                call("network", "getLinkInfo"));
    }

    @Test
    public void systemCalls() {
        String name = player.getPackageName();
        assertEquals("success false", call("system", "isDefaultHome"));
        // Each component is enabled by name. The supervisor's class carries a Service suffix,
        // while the boot receiver and home alias use their names as they are.
        for (String component : new String[] {"Supervisor", "BootReceiver", "HomeAlias"}) {
            assertEquals("success true", call("system", "enable" + component));
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(
                    new ComponentName(name, name + "." + component.replace("Supervisor", "SupervisorService"))));
        }
        // After the three components are enabled, the player counts as the default home.
        assertEquals("success true", call("system", "isDefaultHome"));
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals("success true", call("system", "canDrawOverlays"));

        assertEquals("success true", call("system", "enterMaintenance"));
        // Maintenance writes a thirteen-digit number to the maintenance file and logs a
        // maintenance exit event.
        assertTrue(FileUtils.readText(file("supervisor/maintenance")).matches("\\d{13}"));
        assertTrue(FileUtils.readText(file("supervisor/events.log")).contains("maintenance exit"));

        assertEquals("success true", call("system", "openHome"));
        assertTrue(shadowOf(player).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals("success true", call("system", "openSettings"));
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(player).getNextStartedActivity().getAction());
    }

    @Test
    public void webViewProviderHasItsSignerDigest() {
        // With no WebView provider set yet, the result is null.
        assertEquals("success null", call("webview", "provider"));
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.webview";
        provider.versionName = "120.0";
        provider.signingInfo = new SigningInfo();
        // The expected signer digest below is derived from this provider's one signature.
        shadowOf(provider.signingInfo).setSignatures(new Signature[] {new Signature("616263") /* "abc" */});
        shadowOf(packages).installPackage(provider);
        ShadowWebView.setCurrentWebViewPackage(provider);
        assertEquals("success {packageName=com.android.webview, versionName=120.0, signerSha256="
                        + "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad}",
                call("webview", "provider"));
    }

    @Test
    public void heartbeatIntervalPingAndDrain() {
        // The interval is 0 until the supervisor is enabled, 60000 after that, and 0 again once
        // the app is flagged debuggable.
        assertEquals("success 0", call("supervisor", "intervalMs"));
        call("system", "enableSupervisor");
        assertEquals("success 60000", call("supervisor", "intervalMs"));
        player.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals("success 0", call("supervisor", "intervalMs"));

        assertEquals("success true", call("supervisor", "ping"));
        // Robolectric's clock stands still between calls, so the uptime read here matches the one
        // the ping wrote next to the process id.
        assertEquals(Process.myPid() + " " + SystemClock.uptimeMillis(), FileUtils.readText(file("supervisor/heartbeat")));
        // No temporary heartbeat file is left after the write.
        assertFalse(file("supervisor/heartbeat.tmp").exists());

        AppFiles.log(player, "relaunched the player");
        // The drain returns logged events oldest first, including the one from enabling the
        // supervisor, and empties the log, so the second drain returns an empty list.
        assertEquals("success [starting the supervisor, relaunched the player]", call("supervisor", "drainEvents"));
        assertEquals("success []", call("supervisor", "drainEvents"));
    }

    @Test
    public void dismissDialogRaisesThePlayer() {
        assertEquals("success true", call("dialog", "dismissDialog"));
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Only single-top and clear-top are set, so an existing player instance is brought forward
        // rather than stacked.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
    }

    @Test
    public void removableVolumesOnly() {
        StorageManager storage = player.getSystemService(StorageManager.class);
        File files = player.getExternalFilesDir(null);
        // The volume root is the storage path above the app's Android/data folder, so the app's
        // external files directory lies on that volume.
        String root = files.getPath().substring(0, files.getPath().indexOf("/Android/data/"));
        StorageVolumeBuilder volume = new StorageVolumeBuilder("usb", new File(root), "USB drive",
                Process.myUserHandle(), "mounted");
        shadowOf(storage).addStorageVolume(volume.build());
        // A volume not marked removable is left out.
        assertEquals("success []", call("storage", "removableVolumes"));
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(volume.setIsRemovable(true).build());
        // A removable volume reports its label, the app's files directory on it, its root and the
        // usable bytes there.
        assertEquals("success [{label=USB drive, path=" + files + ", root=" + root + ", freeBytes="
                + files.getUsableSpace() + "}]", call("storage", "removableVolumes"));
    }

    @Test
    public void updateGuardArmAndDisarm() {
        assertEquals("error bad_args: version is required", call("update", "armUpdateGuard"));
        assertEquals("success true", call("update", "armUpdateGuard", "version", "player-2.apk"));
        // Arming writes a guard file that ends in a space and the version; disarming deletes it.
        assertTrue(FileUtils.readText(file("app-update/hisense-guard")).endsWith(" player-2.apk"));
        assertEquals("success true", call("update", "disarmUpdateGuard"));
        assertFalse(file("app-update/hisense-guard").exists());
    }

    @Test
    public void broadcastChecksInOrderAndSendsExtras() {
        ComponentName receiver = new ComponentName(player, "vendor.Receiver");
        shadowOf(packages).addReceiverIfNotPresent(receiver);
        shadowOf(packages).addIntentFilterForReceiver(receiver, new IntentFilter("a.SHOW"));
        Map<String, Object> bad = args("ratio", 1.5, "name", "x", "when", null);
        // An unknown method is answered as not implemented whatever its arguments.
        assertEquals("notImplemented", call("update", "other", "extras", bad));
        // The missing action is reported before the bad extras are looked at.
        assertEquals("error bad_args: action is required", call("update", "broadcast", "extras", bad));
        // A double and a null value are both unsupported, and the error names both keys.
        assertEquals("error bad_args: unsupported extra types: [ratio, when]",
                call("update", "broadcast", "action", "a.SHOW", "extras", bad));
        assertEquals("success true", call("update", "broadcast",
                "action", "a.SHOW", "extras", args("name", "x", "keep", true, "count", 3)));
        // The broadcast is addressed to the receiver registered for the action and carries the
        // string, boolean and int extras.
        Intent sent = shadowOf(player.getApplication()).getBroadcastIntents().get(0);
        assertEquals(receiver, sent.getComponent());
        assertEquals("x", sent.getStringExtra("name"));
        assertTrue(sent.getBooleanExtra("keep", false));
        assertEquals(3, sent.getIntExtra("count", 0));
    }
}
