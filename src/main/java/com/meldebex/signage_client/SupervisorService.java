/*
 * Keeps the player process alive from a foreground service. onCreate shows a minimum-importance
 * ongoing notification, picks a vendor controller, starts the "supervisor" HandlerThread with
 * tickTask posted to it, and starts a daemon watchdog thread. supervise finds the process named
 * like the package and lets the update guard inspect it. It relaunches the player after 60 s of
 * absence, and while the player runs it kills it when its "pid time" heartbeat file goes stale,
 * escalating to a forced reboot. Start-loop, freeze and stall detection all reboot through the
 * synchronized rebootDevice, which defers to an update check, caps reboots per hour in a file and
 * tries the vendor before a root command.
 */
package com.meldebex.signage_client;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Result;

import unnamed.ActionLauncher;
import unnamed.AppFiles;
import unnamed.CollectionUtils;
import unnamed.EmptyValues;
import unnamed.FileUtils;
import unnamed.ForegroundCompat;
import unnamed.GuardStore;
import unnamed.KeyValue;
import unnamed.LazyValue;
import unnamed.LongDeque;
import unnamed.MessageFormatter;
import unnamed.ObjectUtils;
import unnamed.StringUtils;
import unnamed.SupervisorTask;
import unnamed.TickRunnable;
import unnamed.UpdateGuard;
import unnamed.UpdateGuardInitializer;
import unnamed.VendorCall;
import unnamed.VendorController;
import unnamed.VendorReboot;
import unnamed.XbhServiceClient;

/**
 * Foreground service that watches the player process: it relaunches the
 * player when it is absent, kills it when its heartbeat stops and reboots
 * the device as a last resort, unless an update check is running.
 */
public final class SupervisorService extends Service {
    /** no reboot once this many reboots happened in the last hour */
    private static final int maxRebootsPerHour = 3;

    /**
     * Plain reboot through su, used by recordStart for a start loop.
     */
    public static final String[] rebootCommand =
            {"su", "0", "svc", "power", "reboot"};
    /**
     * Used for a freeze that survived kills and for stalled supervision: it runs reboot, and a
     * background subshell falls back to the kernel sysrq trigger 120 s later if the device is
     * still up.
     */
    public static final String[] forcedRebootCommand =
            {"su", "0", "sh", "-c",
                    "(sleep 120; echo s > /proc/sysrq-trigger; sleep 5;"
                            + " echo b > /proc/sysrq-trigger) & reboot"};

    /**
     * Uptime stamp that checkAndroidStalled measures against. It is set at construction so a fresh
     * service is not seen as stalled, and it is volatile so a write on one thread is visible on
     * others.
     */
    public volatile long lastTickMillis =
            SystemClock.uptimeMillis();
    /**
     * Built on first get. get can return null, and both callers check for that.
     */
    public final LazyValue updateGuard =
            new LazyValue(new UpdateGuardInitializer(this));
    public final TickRunnable tickTask =
            new TickRunnable(this);
    public final HandlerThread supervisorThread =
            new HandlerThread("supervisor");
    /**
     * Created in onCreate on the looper of supervisorThread; the delayed follow-up after a kill is
     * posted here.
     */
    public Handler handler;
    /**
     * Uptime when the player was first seen missing, and null while it runs. It is reset on each
     * relaunch, so a failed relaunch is retried only after another 60 s.
     */
    public Long absentSinceMillis;
    public Integer lastPid;
    /**
     * Uptime at which a new non-null pid appeared; it is the base of the 120 s grace before a
     * matching heartbeat is required.
     */
    public long lastPidChangeMillis;
    /**
     * Pid found stale on the previous check; it is cleared as soon as a heartbeat is fresh.
     */
    public Integer previousFrozenPid;
    /**
     * Number of repeated stale checks of that same pid after the first one.
     */
    public int freezeCount;
    /**
     * No relaunch is tried before this uptime; rebootDevice pushes it 30 min ahead when the hourly
     * reboot cap is hit.
     */
    public volatile long nextRelaunchMillis;
    public long nextStuckRebootMillis;
    public long nextKillEscalationMillis;
    /**
     * Set once a reboot request has gone out; from then on rebootDevice returns at once.
     */
    public volatile boolean rebootRequested;
    /** set when the supervisor started the player itself, so the new pid is not counted again */
    public boolean relaunchPending;
    /**
     * Uptime stamps of recent player starts, which recordStart trims to a 700 s window.
     */
    public final LongDeque startTimes =
            new LongDeque();
    public final Thread stallWatchdog;
    /**
     * Null when neither vendor interface is detected; callVendor then returns false and the plain
     * fallbacks are used.
     */
    public VendorController vendorController;

    public SupervisorService() {
        Thread thread = new Thread(new SupervisorTask(this, 0), "supervisor-stall");
        // A daemon thread does not keep the VM from exiting. It is started at the end of onCreate
        // and interrupted in onDestroy.
        thread.setDaemon(true);
        stallWatchdog = thread;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        NotificationManager notificationManager =
                getSystemService(NotificationManager.class);
        int sdkInt = Build.VERSION.SDK_INT;
        Notification.Builder builder;
        // Notification channels exist only from Android O; older builders take no channel id.
        if (sdkInt >= Build.VERSION_CODES.O) {
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(
                        new NotificationChannel(
                                "supervisor",
                                "Player supervision",
                                NotificationManager.IMPORTANCE_MIN));
            }
            builder = new Notification.Builder(
                    this,
                    "supervisor");
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setSmallIcon(
                        getApplicationInfo().icon)
                .setContentTitle("Neoscreen")
                .setContentText("Player supervision")
                .setOngoing(true)
                .build();
        // From Android 14 the start goes through ForegroundCompat instead of the two-argument
        // startForeground.
        if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ForegroundCompat.start(
                    this,
                    notification);
        } else {
            startForeground(1, notification);
        }
        XbhServiceClient xbhServiceClient =
                new XbhServiceClient(this);
        VendorController controller = xbhServiceClient;
        VendorController detected = null;
        // The XbhServiceClient is kept only if the package it looks up is installed;
        // NameNotFoundException drops it.
        try {
            xbhServiceClient.context.getPackageManager().getPackageInfo(
                    "com.xbh.sdk.demo", 0);
        } catch (PackageManager.NameNotFoundException e) {
            controller = null;
        }
        // Otherwise the GuardStore is used only if some receiver answers its update action. With
        // none, vendorController stays null.
        if (controller == null) {
            GuardStore guardStore = new GuardStore(this);
            controller = guardStore;
            Collection receivers = guardStore.context.getPackageManager()
                    .queryBroadcastReceivers(new Intent(
                            "php.intent.action.UPDATE_APK"), 0);
            if (!receivers.isEmpty()) {
                detected = controller;
            }
        } else {
            detected = controller;
        }
        vendorController = detected;
        // The thread must run before getLooper, which returns null for a thread that has not
        // started.
        supervisorThread.start();
        handler = new Handler(
                supervisorThread.getLooper());
        handler.post(this.tickTask);
        this.stallWatchdog.start();
    }

    @Override
    public final int onStartCommand(Intent intent,
                                    int flags, int startId) {
        // The system recreates the service after killing it.
        return START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    public final void supervise() {
        // Every time comparison in a pass uses this one uptime, except the relaunch polling
        // deadline.
        long uptimeMillis = SystemClock.uptimeMillis();
        Integer pid = findPlayerPid();
        try {
            // A failing guard check is logged and does not stop the pass.
            UpdateGuard guard =
                    (UpdateGuard) updateGuard.get();
            if (guard != null) {
                guard.checkInstall(pid, uptimeMillis);
            }
        } catch (Exception e) {
            AppFiles.log(this, "update guard check failed: " + e);
        }
        int count = 0;
        // A change to null only updates lastPid. A new pid counts as a start unless relaunchPlayer
        // already counted it, which relaunchPending marks.
        if (!ObjectUtils.equal(pid,
                lastPid)) {
            lastPid = pid;
            if (pid != null) {
                lastPidChangeMillis = uptimeMillis;
                if (relaunchPending) {
                    relaunchPending = false;
                } else {
                    recordStart(uptimeMillis);
                }
            }
        }
        Integer relaunchedPid = null;
        if (pid == null) {
            Long absentSince = absentSinceMillis;
            long absentStart;
            // The first pass without a pid stores now. For example, if the player is missing at 10
            // 000 ms, the relaunch happens on the first pass at or after 70 000 ms.
            if (absentSince != null) {
                absentStart = absentSince;
            } else {
                absentSinceMillis = uptimeMillis;
                absentStart = uptimeMillis;
            }
            long absentMillis = uptimeMillis - absentStart;
            if (absentMillis >= 60000L
                    && uptimeMillis >= nextRelaunchMillis) {
                File dir = new File(getFilesDir(),
                        "supervisor");
                dir.mkdirs();
                // A maintenance marker or an ongoing update blocks the relaunch but keeps
                // absentSinceMillis, so the relaunch follows on the first pass after both clear.
                if (!new File(dir,
                        "maintenance").exists()
                        && !isUpdateInProgress()) {
                    absentSinceMillis = uptimeMillis;
                    relaunchPlayer(
                            "player absent for " + absentMillis / 1000L + "s");
                    // wait up to 10 s for the relaunched player to appear
                    long deadline = SystemClock.uptimeMillis() + 10000L;
                    // Polls every 500 ms on this thread, which blocks the pass for up to about 10
                    // s.
                    while (true) {
                        Integer newPid = findPlayerPid();
                        if (newPid != null) {
                            relaunchedPid = newPid;
                            break;
                        }
                        if (SystemClock.uptimeMillis() >= deadline) {
                            break;
                        }
                        SystemClock.sleep(500L);
                    }
                    // A relaunch that shows no process before the deadline is not counted toward
                    // the start loop.
                    if (relaunchedPid == null) {
                        AppFiles.log(this, "player not started by the relaunch, not counted");
                        return;
                    }
                    // The start is counted here with this pass's uptime. relaunchPending makes a
                    // later pass skip its own count when it sees the pid change.
                    relaunchPending = true;
                    recordStart(uptimeMillis);
                    return;
                }
            }
        } else {
            absentSinceMillis = null;
            Object result;
            try {
                File dir = new File(getFilesDir(), "supervisor");
                dir.mkdirs();
                // The heartbeat file is read as "pid time", split on spaces without a limit.
                // Any read or parse error gives no heartbeat.
                result = Result.constructor_impl(StringUtils.split(
                        StringUtils.trim(FileUtils.readText(new File(dir, "heartbeat"))).toString(),
                        new char[]{' '}, 0, 6));
            } catch (Throwable e) {
                result = Result.constructor_impl(new Result.Failure(e));
            }
            List list = (List) (Result.isFailure_impl(result) ? null : result);
            String pidText;
            Integer heartbeatPid;
            String timeText;
            Long heartbeatTime;
            KeyValue heartbeat;
            // Only the first two fields count: "1234 567890" gives pid 1234 and time 567890. A
            // missing or non-numeric field gives no heartbeat.
            if (list != null && (pidText = (String) CollectionUtils.getOrNull(0, list)) != null
                    && (heartbeatPid = StringUtils.toIntOrNull(pidText)) != null
                    && (timeText = (String) CollectionUtils.getOrNull(1, list)) != null
                    && (heartbeatTime = StringUtils.toLongOrNull(timeText)) != null) {
                heartbeat = new KeyValue(heartbeatPid, heartbeatTime);
            } else {
                heartbeat = null;
            }
            // With a matching heartbeat at 500 000 ms, a pass at 555 000 ms is healthy because it
            // is below 560 000. A heartbeat from another pid, or none, allows 120 s from
            // lastPidChangeMillis instead. Heartbeat times are compared with uptimeMillis, so they
            // must use that clock.
            if (uptimeMillis < (heartbeat != null && ((Number) heartbeat.key).intValue() == pid.intValue()
                    ? ((Number) heartbeat.value).longValue() + 60000L : 120000L + lastPidChangeMillis)) {
                previousFrozenPid = null;
                return;
            }
            int pidValue = pid;
            Integer previous = previousFrozenPid;
            // The first stale check of a pid gives count 0, the same pid stale again gives 1, and
            // a third gives 2, which escalates. A fresh heartbeat in between resets the sequence.
            if (previous != null && pidValue == previous.intValue()) {
                count = freezeCount + 1;
            }
            freezeCount = count;
            previousFrozenPid = pid;
            if (count < 2) {
                String detail = heartbeat != null && ((Number) heartbeat.key).intValue() == pid.intValue()
                        ? "last heartbeat " + (uptimeMillis - ((Number) heartbeat.value).longValue()) / 1000L + "s ago"
                        : "no heartbeat since start";
                AppFiles.log(this, "player " + pid + " frozen (" + detail + "), killed");
                android.os.Process.killProcess(pid);
                handler.postDelayed(new SupervisorTask(this, 1),
                        15000L);
                return;
            }
            // At most one forced reboot attempt per 30 min. Between attempts, passes that find the
            // same frozen pid return without acting.
            if (uptimeMillis >= nextKillEscalationMillis) {
                nextKillEscalationMillis = uptimeMillis + 1800000L;
                rebootDevice(
                        MessageFormatter.wrap(pid, "player ", " survived 2 kills"),
                        forcedRebootCommand);
            }
        }
    }

    /**
     * True while the guard reports a guard or rollback state, or while install-watch was modified
     * within 30 s of the wall clock. The absolute difference also counts a modification time up to
     * 30 s in the future.
     */
    public final boolean isUpdateInProgress() {
        UpdateGuard guard =
                (UpdateGuard) updateGuard.get();
        if (guard == null
                || guard.readGuardState() == null && guard.readRollbackState() == null) {
            File installWatch = new File(new File(getFilesDir(),
                    "app-update"), "install-watch");
            if (!installWatch.exists()
                    || Math.abs(System.currentTimeMillis() - installWatch.lastModified()) >= 30000L) {
                return false;
            }
        }
        return true;
    }

    /**
     * For example, starts at 0, 100, 200, 300, 400 and 650 s make six within 700 s and trigger a
     * reboot. With the last start at 710 s instead, the 0 s entry is dropped, five remain, and
     * there is no reboot.
     */
    public final void recordStart(long startMillis) {
        LongDeque starts = this.startTimes;
        starts.addLast(startMillis);
        // drop starts older than the 700 s window
        while (!starts.isEmpty()) {
            // Reads the oldest stamp directly at elements[head].
            if (startMillis - ((Number) starts.elements[starts.head]).longValue() <= 700000L) {
                break;
            }
            starts.removeFirst();
        }
        if (starts.size < 6) {
            return;
        }
        // Cleared before rebooting, so the count starts over even if rebootDevice refuses.
        starts.clear();
        rebootDevice(
                "start loop (6 starts in 700s)",
                rebootCommand);
    }

    /**
     * Returns the pid of the first running process whose name equals the package name. It returns
     * null when none matches or the ActivityManager or process list is unavailable.
     */
    public final Integer findPlayerPid() {
        ActivityManager activityManager =
                getSystemService(ActivityManager.class);
        Integer pid = null;
        if (activityManager != null) {
            Iterable iterable = activityManager.getRunningAppProcesses();
            if (iterable != null) {
                Iterator it = iterable.iterator();
                Object process;
                while (true) {
                    if (!it.hasNext()) {
                        process = null;
                        break;
                    }
                    process = it.next();
                    if (ObjectUtils.equal(
                            ((ActivityManager.RunningAppProcessInfo) process).processName,
                            getPackageName())) {
                        break;
                    }
                }
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo =
                        (ActivityManager.RunningAppProcessInfo) process;
                if (runningAppProcessInfo != null) {
                    pid = runningAppProcessInfo.pid;
                }
                return pid;
            }
        }
        return pid;
    }

    /**
     * Synchronized so concurrent callers cannot both pass the checks and rewrite the reboots file
     * at the same time.
     */
    public final synchronized void rebootDevice(String reason, String[] command) {
        if (rebootRequested) {
            return;
        }
        if (isUpdateInProgress()) {
            AppFiles.log(this, reason.concat(" during an update check: the update guard decides"));
            return;
        }
        long now = System.currentTimeMillis();
        File dir = new File(getFilesDir(),
                "supervisor");
        dir.mkdirs();
        File rebootsFile = new File(dir, "reboots");
        List recentReboots = null;
        // The reboots file holds one wall-clock millisecond value per line. Unparsable lines are
        // dropped, and only entries within the last hour and not in the future are kept.
        File existing = rebootsFile.exists() ? rebootsFile : null;
        boolean requested = false;
        if (existing != null) {
            ArrayList lines = FileUtils.readLines(existing);
            ArrayList times = new ArrayList<>();
            for (Object line : lines) {
                Long time = StringUtils.toLongOrNull(StringUtils.trim((String) line).toString());
                if (time != null) {
                    times.add(time);
                }
            }
            ArrayList lastHour = new ArrayList<>();
            for (Object time : times) {
                long timeMillis = ((Number) time).longValue();
                if (now - 3600000L <= timeMillis && timeMillis <= now) {
                    lastHour.add(time);
                }
            }
            recentReboots = lastHour;
        }
        if (recentReboots == null) {
            recentReboots = EmptyValues.LIST;
        }
        // Three entries within the hour block the reboot, and nextRelaunchMillis also holds off
        // relaunches for 30 min of uptime.
        if (recentReboots.size() >= maxRebootsPerHour) {
            nextRelaunchMillis = SystemClock.uptimeMillis() + 1800000L;
            AppFiles.log(this,
                    reason + ", " + recentReboots.size() + " reboots in the last hour: no reboot, next try in 30 min");
            return;
        }
        // Only the kept entries plus now are written back, so the file holds at most three lines.
        ArrayList updated = new ArrayList<>(recentReboots.size() + 1);
        updated.addAll(recentReboots);
        updated.add(now);
        // Written before the reboot is tried, so a failed request still counts toward the hourly
        // cap.
        FileUtils.writeText(rebootsFile,
                CollectionUtils.joinToString(updated, "\n", null, "\n", null, 58));
        AppFiles.log(this,
                reason + ", rebooting");
        // The vendor reboot comes first. The root command runs only when there is no vendor or it
        // refuses or fails.
        if (!callVendor("reboot", new VendorReboot())) {
            try {
                Runtime.getRuntime().exec(command);
                requested = true;
            } catch (IOException e) {
                AppFiles.log(this, "reboot not requested: " + e);
            }
        } else {
            requested = true;
        }
        // If exec throws, rebootRequested stays false and a later call may try again.
        rebootRequested = requested;
    }

    /**
     * For example, a last tick at 100 000 ms checked at 165 000 ms is 65 s stale and causes a
     * forced reboot, then no retry for 30 min. A maintenance marker suppresses the reboot without
     * moving that limit.
     */
    public final void checkAndroidStalled() {
        long uptimeMillis = SystemClock.uptimeMillis();
        long stalledMillis = uptimeMillis - lastTickMillis;
        if (stalledMillis >= 60000L && uptimeMillis >= nextStuckRebootMillis) {
            File dir = new File(getFilesDir(), "supervisor");
            dir.mkdirs();
            if (!new File(dir, "maintenance").exists()) {
                nextStuckRebootMillis = uptimeMillis + 1800000L;
                rebootDevice(
                        "supervision stuck for " + stalledMillis / 1000L + "s, Android not answering",
                        forcedRebootCommand);
            }
        }
    }

    /**
     * Uses the vendor start when it succeeds. Otherwise it starts MainActivity in a new task,
     * because a service has no activity task.
     */
    public final void relaunchPlayer(String reason) {
        AppFiles.log(this, reason.concat(", starting it"));
        if (callVendor("start", new ActionLauncher(this))) {
            return;
        }
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Returns true only when the vendor call returns true. A missing controller, a refusal or an
     * exception gives false, and the last two are logged.
     */
    public final boolean callVendor(String action, VendorCall call) {
        VendorController controller = vendorController;
        if (controller == null) {
            return false;
        }
        try {
            Object result = call.invoke(controller);
            if (!(Boolean) result) {
                AppFiles.log(this, "vendor " + action + " refused");
            }
            return (Boolean) result;
        } catch (Exception e) {
            AppFiles.log(this, "vendor " + action + " failed: " + e);
            return false;
        }
    }

    @Override
    public final void onDestroy() {
        this.stallWatchdog.interrupt();
        // Quitting this way runs messages that are already due but drops delayed ones, such as the
        // follow-up posted after a kill.
        this.supervisorThread.quitSafely();
        super.onDestroy();
    }
}
