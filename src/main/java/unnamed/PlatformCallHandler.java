/*
 * Answers named calls from a platform channel by running Android service calls and reporting each
 * outcome through the given result. One class serves several channels: the selector fixed at
 * construction picks which group of method names an instance answers, and any name outside that
 * group gets notImplemented. The groups cover audio volume, the active network's IPv4 settings,
 * enabling components and launcher checks, the system WebView provider, supervisor heartbeat and
 * event files, returning to the activity, removable storage, and an update guard plus broadcasts.
 * Checked exceptions from the package manager, file reads and writes and the digest lookup are
 * passed up to the caller instead of being reported.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.RouteInfo;
import android.os.Build;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.webkit.WebView;

import com.meldebex.signage_client.MainActivity;
import com.meldebex.signage_client.SupervisorService;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PlatformCallHandler implements MethodCallHandler {
    /**
     * Picks the method group: 0 audio, 1 network, 2 components and launcher, 3 WebView, 4
     * supervisor files, 5 activity, 6 storage, and any other value the update guard and broadcast
     * group.
     */
    public final int selector;
    public final MainActivity mainActivity;

    public PlatformCallHandler(MainActivity mainActivity, int selector) {
        this.selector = selector;
        this.mainActivity = mainActivity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result)
            throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        switch(selector) {
            case 0:
                if (ObjectUtils.equal(call.method, "setVolume")) {
                    // Unboxed by Math.min below, so the null check must come first or the call
                    // would throw a NullPointerException.
                    Integer percent = call.argument("percent");
                    if (percent == null) {
                        result.error("bad_args", "percent is required", null);
                    } else {
                        AudioManager audioManager = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
                        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Scales the percent to the stream's index range and rounds; with a
                        // maximum of 15, percent 40 gives 6.0 and so 6, percent 33 gives 4.95 and
                        // so 5, and percent 150 is capped to 100 and gives 15.
                        int index = Math.round(Math.min(percent, 100) / 100f * max);
                        try {
                            // Flags 0 means the system volume panel is not shown for this change.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
                            result.success(null);
                        } catch (SecurityException e) {
                            result.error("denied", e.getMessage(), null);
                        }
                    }
                } else if (ObjectUtils.equal(call.method, "setMute")) {
                    Boolean muted = call.argument("muted");
                    if (muted == null) {
                        result.error("bad_args", "muted is required", null);
                    } else {
                        AudioManager audioManager = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
                        try {
                            // The boolean picks between the mute and unmute adjustments of the
                            // music stream, with no volume panel shown.
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                    muted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
                            result.success(null);
                        } catch (SecurityException e) {
                            result.error("denied", e.getMessage(), null);
                        }
                    }
                } else {
                    result.notImplemented();
                }
                break;
            case 1:
                if (ObjectUtils.equal(call.method, "getLinkInfo")) {
                    ConnectivityManager cm = mainActivity.getSystemService(ConnectivityManager.class);
                    // The service or the active network can be absent, for example with no
                    // connection; each null falls through to a null result at the end.
                    Network net = cm == null ? null : cm.getActiveNetwork();
                    LinkProperties lp = net == null ? null : cm.getLinkProperties(net);
                    LinkAddress ipv4Address = null;
                    if (lp != null) {
                        // Only the first IPv4 address is kept, so a link that also has IPv6
                        // addresses reports just its IPv4 one.
                        for (LinkAddress la : lp.getLinkAddresses()) {
                            if (la.getAddress() instanceof Inet4Address) {
                                ipv4Address = la;
                                break;
                            }
                        }
                    }
                    RouteInfo defRoute = null;
                    if (lp != null) {
                        for (RouteInfo route : lp.getRoutes()) {
                            // Default routes whose gateway is IPv6 are ignored, so gateway stays
                            // null on an IPv6-only default route.
                            if (route.isDefaultRoute() && route.getGateway() instanceof Inet4Address) {
                                defRoute = route;
                                break;
                            }
                        }
                    }
                    // Host addresses of the IPv4 DNS servers only.
                    List<String> dns = new ArrayList<>();
                    if (lp != null) {
                        for (InetAddress server : lp.getDnsServers()) {
                            if (server instanceof Inet4Address) {
                                dns.add(server.getHostAddress());
                            }
                        }
                    }
                    // With no link properties the whole answer is null; otherwise every key is
                    // sent, with ip, gateway and prefixLength null when no IPv4 match was found
                    // and dns possibly empty.
                    result.success(lp == null ? null : MapUtils.of(
                            new KeyValue("ip", ipv4Address == null || ipv4Address.getAddress() == null
                                    ? null : ipv4Address.getAddress().getHostAddress()),
                            new KeyValue("gateway", defRoute == null || defRoute.getGateway() == null
                                    ? null : defRoute.getGateway().getHostAddress()),
                            new KeyValue("dns", dns),
                            new KeyValue("prefixLength", ipv4Address == null ? null : (Integer) ipv4Address.getPrefixLength()),
                            new KeyValue("interface", lp.getInterfaceName())));
                } else {
                    result.notImplemented();
                }
                break;
            case 2:
                // A null method name is mapped to the empty string so the string switch cannot
                // throw; it then lands in default.
                switch (call.method != null ? call.method : "") {
                    case "enableSupervisor":
                        // The component name is the package name plus a fixed class suffix, so it
                        // names a class directly under the package root; DONT_KILL_APP asks the
                        // system not to kill the running process for this state change.
                        ComponentName supervisor = new ComponentName(mainActivity, mainActivity.getPackageName() + ".SupervisorService");
                        mainActivity.getPackageManager().setComponentEnabledSetting(supervisor,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        result.success(true);
                        break;
                    case "enableBootReceiver":
                        ComponentName bootReceiver = new ComponentName(mainActivity, mainActivity.getPackageName() + ".BootReceiver");
                        mainActivity.getPackageManager().setComponentEnabledSetting(bootReceiver,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        result.success(true);
                        break;
                    case "enableHomeAlias":
                        ComponentName homeAlias = new ComponentName(mainActivity, mainActivity.getPackageName() + ".HomeAlias");
                        mainActivity.getPackageManager().setComponentEnabledSetting(homeAlias,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        result.success(true);
                        break;
                    case "isDefaultHome":
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        // MATCH_DEFAULT_ONLY limits resolution to the activity that handles the
                        // plain home intent; the answer is true only when that activity belongs to
                        // this package.
                        ResolveInfo resolved = mainActivity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        String home = resolved != null && resolved.activityInfo != null ? resolved.activityInfo.packageName : null;
                        result.success(ObjectUtils.equal(home, mainActivity.getPackageName()));
                        break;
                    case "canDrawOverlays":
                        result.success(Settings.canDrawOverlays(mainActivity));
                        break;
                    case "enterMaintenance":
                        try {
                            File dir = AppFiles.getDataDir(mainActivity);
                            // Records the current wall-clock time in milliseconds in a file named
                            // maintenance in the app data directory; any exception, including one
                            // from logging, becomes a failed error.
                            FileUtils.writeText(new File(dir, "maintenance"), String.valueOf(System.currentTimeMillis()));
                            AppFiles.log(mainActivity, "maintenance exit: no relaunch until the player starts again");
                            result.success(true);
                        } catch (Exception e) {
                            result.error("failed", e.toString(), null);
                        }
                        break;
                    case "openHome":
                        // NEW_TASK lets the home screen start as its own task from this activity.
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mainActivity.startActivity(homeIntent);
                        result.success(true);
                        break;
                    case "openSettings":
                        mainActivity.startActivity(new Intent(Settings.ACTION_SETTINGS)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        result.success(true);
                        break;
                    default:
                        result.notImplemented();
                        break;
                }
                break;
            case 3:
                if (ObjectUtils.equal(call.method, "provider")) {
                    // The active system WebView provider and its signer digest; null before API 28.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // No loaded provider gives a null answer.
                        PackageInfo provider = WebView.getCurrentWebViewPackage();
                        if (provider != null) {
                            SigningInfo signing =
                                    mainActivity.getPackageManager().getPackageInfo(provider.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                                            .signingInfo;
                            Signature cert = signing == null
                                    || signing.getApkContentsSigners() == null
                                    || signing.getApkContentsSigners().length == 0 ? null : signing.getApkContentsSigners()[0];
                            String signerSha256 = cert == null ? null : ArrayUtil.joinToString(
                                    MessageDigest.getInstance("SHA-256").digest(cert.toByteArray()), "", new ByteTransform(2), 30);
                            result.success(MapUtils.of(
                                    new KeyValue("packageName", provider.packageName),
                                    new KeyValue("versionName", provider.versionName),
                                    new KeyValue("signerSha256", signerSha256)));
                        } else {
                            result.success(null);
                        }
                    } else {
                        result.success(null);
                    }
                } else {
                    result.notImplemented();
                }
                break;
            case 4:
                switch (call.method != null ? call.method : "") {
                    case "intervalMs":
                        // One minute only for non-debuggable builds with the supervisor service enabled, else 0.
                        boolean supervised =
                                (mainActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0
                                        && mainActivity.getPackageManager().getComponentEnabledSetting(
                                        new ComponentName(mainActivity, SupervisorService.class))
                                        == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
                        result.success(supervised ? 60000 : 0);
                        break;
                    case "ping":
                        // Shared with drainEvents; mkdirs does nothing when the directory already
                        // exists.
                        File dir = new File(mainActivity.getFilesDir(), "supervisor");
                        dir.mkdirs();
                        File hb = new File(dir, "heartbeat");
                        File tmpHb = new File(hb.getPath() + ".tmp");
                        // The heartbeat text is the process id, a space and the uptime, for
                        // example "4123 987654"; uptime comes from SystemClock, so changing the
                        // wall clock does not move it.
                        FileUtils.writeText(tmpHb, android.os.Process.myPid() + " " + SystemClock.uptimeMillis());
                        // Writing a temp file and then renaming it means a reader sees either the
                        // previous heartbeat or the full new one, never a half-written file.
                        tmpHb.renameTo(hb);
                        result.success(true);
                        break;
                    case "drainEvents": {
                        File supervisorDir = new File(mainActivity.getFilesDir(), "supervisor");
                        supervisorDir.mkdirs();
                        File eventsLog = new File(supervisorDir, "events.log");
                        // The log is moved aside before reading, so the file being read and then
                        // deleted is no longer the one named events.log.
                        File draining = new File(eventsLog.getPath() + ".draining");
                        // When neither file exists the rename fails and this empty list is sent.
                        List<String> events = Collections.emptyList();
                        // A leftover draining file from an earlier attempt is read first, and the
                        // log is not renamed over it; the log waits for the next drain.
                        if (draining.exists() || eventsLog.renameTo(draining)) {
                            List<String> lines = FileUtils.readLines(draining);
                            events = new ArrayList<>();
                            for (String line : lines) {
                                // Blank lines are dropped, so a trailing newline adds no empty
                                // event.
                                if (!StringUtils.isBlank(line)) {
                                    events.add(line);
                                }
                            }
                            // Deleted only after reading; if reading throws, the exception is
                            // passed up and the draining file stays to be read first by the next
                            // drain.
                            draining.delete();
                        }
                        result.success(events);
                        break;
                    }
                    default:
                        result.notImplemented();
                        break;
                }
                break;
            case 5:
                if (ObjectUtils.equal(call.method, "dismissDialog")) {
                    // Bring the existing activity back to the top.
                    Intent intent = new Intent(mainActivity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivity.startActivity(intent);
                    result.success(true);
                } else {
                    result.notImplemented();
                }
                break;
            case 6:
                if (ObjectUtils.equal(call.method, "removableVolumes")) {
                    StorageManager sm = mainActivity.getSystemService(StorageManager.class);
                    List<Map<String, Object>> out = new ArrayList<>();

                    if (sm != null) {
                        List<File> dirs = new ArrayList<>();
                        // Entries for storage that is not currently available come back null and
                        // are skipped.
                        for (File dir : mainActivity.getExternalFilesDirs(null)) {
                            if (dir != null) {
                                dirs.add(dir);
                            }
                        }
                        for (File dir : dirs) {
                            // Maps the directory to its volume; volumes that are not removable,
                            // such as built-in shared storage, get no entry.
                            StorageVolume volume = sm.getStorageVolume(dir);
                            Map<String, Object> entry = null;
                            if (volume != null && volume.isRemovable()) {
                                // The volume root is the path up to the app-specific directory.
                                String root = dir.getAbsolutePath();
                                // Cuts the app-specific part off the path, for example
                                // "/storage/XXXX/Android/data/app/files" becomes "/storage/XXXX";
                                // a path without that segment is kept whole.
                                int dataIndex = root.indexOf("/Android/data/");
                                if (dataIndex != -1) {
                                    root = root.substring(0, dataIndex);
                                }
                                // freeBytes is the usable space reported for the app directory,
                                // not for the volume root.
                                entry = MapUtils.of(
                                        new KeyValue("label", volume.getDescription(mainActivity)),
                                        new KeyValue("path", dir.getAbsolutePath()),
                                        new KeyValue("root", root),
                                        new KeyValue("freeBytes", dir.getUsableSpace()));
                            }
                            if (entry != null) {
                                out.add(entry);
                            }
                        }
                    }
                    result.success(out);
                } else {
                    result.notImplemented();
                }
                break;
            default:
                if (ObjectUtils.equal(call.method, "armUpdateGuard")) {
                    String version = call.argument("version");
                    if (version == null) {
                        result.error("bad_args", "version is required", null);
                    } else {
                        try {
                            // A new guard and store are built on every call; any exception from
                            // beginWatch becomes a failed error carrying its text.
                            new UpdateGuard(mainActivity, new GuardStore(mainActivity))
                                    .beginWatch(version);
                            result.success(true);
                        } catch (Exception e) {
                            result.error("failed", e.toString(), null);
                        }
                    }
                } else if (ObjectUtils.equal(call.method, "disarmUpdateGuard")) {
                    new UpdateGuard(mainActivity, new GuardStore(mainActivity))
                            .cancelWatch(call.<String>argument("reason") != null ? call.<String>argument("reason") : "unknown");
                    result.success(true);
                } else {
                    // These arguments are read before the method name is checked, so any unmatched
                    // method still goes through the extras scan before notImplemented.
                    String action = call.argument("action");
                    Map<String, Object> extras = call.argument("extras");
                    if (extras == null) {
                        // A missing extras argument counts as empty, so a broadcast with only an
                        // action is allowed.
                        extras = Collections.emptyMap();
                    }
                    // Only String, Boolean and Integer extras can be sent.
                    Map<String, Object> unsupported = new LinkedHashMap<>();
                    for (Map.Entry<String, Object> extra : extras.entrySet()) {
                        Object value = extra.getValue();
                        // For extras {"count": 3, "ratio": 0.5}, ratio is a Double, so it lands in
                        // unsupported, badKeys is [ratio] and nothing is sent.
                        if (!(value instanceof String) && !(value instanceof Boolean) && !(value instanceof Integer)) {
                            unsupported.put(extra.getKey(), extra.getValue());
                        }
                    }
                    Set<String> badKeys = unsupported.keySet();

                    // Checks run in a fixed order: the method name, then the action, then the
                    // extra types, so a call with neither action nor valid extras is reported as
                    // missing its action.
                    if (!ObjectUtils.equal(call.method, "broadcast")) {
                        result.notImplemented();
                    } else if (action == null) {
                        result.error("bad_args", "action is required", null);
                    } else if (!badKeys.isEmpty()) {
                        result.error("bad_args", "unsupported extra types: " + badKeys, null);
                    } else {
                        // Reached only with a non-null action and extras that all passed the type
                        // check, possibly an empty map.
                        BroadcastSender.send(mainActivity, action, extras);
                        result.success(true);
                    }
                }
                break;
        }
    }
}
