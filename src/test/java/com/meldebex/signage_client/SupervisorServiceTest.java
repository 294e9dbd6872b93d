/*
 * Runs SupervisorService under Robolectric against a faked process list, a counting
 * VendorController and the files in files/supervisor. start fakes the processes, creates the
 * service, keeps it for stop and runs its first due work. tick then advances the supervisor looper
 * in 5 s steps, which moves the uptime clock that the absence, heartbeat and relaunch rules read.
 * Tests assign the fake vendor after start, replacing the controller that creation detected.
 */
package com.meldebex.signage_client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.GuardStore;
import unnamed.VendorController;
import unnamed.XbhServiceClient;

@RunWith(RobolectricTestRunner.class)
public class SupervisorServiceTest {
    final Application app = RuntimeEnvironment.getApplication();
    final File dir = new File(app.getFilesDir(), "supervisor");
    final List<SupervisorService> services = new ArrayList<>();
    final Vendor vendor = new Vendor();

    /** Counts the supervisor's requests; a launch brings the player up as pid 900 + launches. */
    final class Vendor implements VendorController {
        /**
         * Volatile, as the stall watchdog runs on its own thread while the test thread reads the
         * counts.
         */
        volatile int reboots, launches;
        public void reboot() { reboots++; }
        /**
         * Each launch replaces the process list with one player, so the first launch gives pid 901
         * and the second 902.
         */
        public boolean launchApp(String packageName) { processes(900 + ++launches); return true; }
        public boolean installApp(String packageName, String path) { return false; }
        public File getPreviousApkFile() { return null; }
    }

    /** The supervisor's own process, and the player's under the exact package name. */
    void processes(int... playerPids) {
        List<RunningAppProcessInfo> list = new ArrayList<>();
        // This entry shares the package prefix; only entries named exactly as the package may
        // count as the player, or pid 2 would be found as one.
        list.add(new RunningAppProcessInfo(app.getPackageName() + ":supervisor", 2, null));
        for (int pid : playerPids) list.add(new RunningAppProcessInfo(app.getPackageName(), pid, null));
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(list);
    }

    SupervisorService start(int... playerPids) {
        processes(playerPids);
        SupervisorService service = Robolectric.buildService(SupervisorService.class).create().get();
        services.add(service);
        tick(service, 0);
        return service;
    }

    /** Runs the supervisor thread for the given uptime, one 5 s tick at a time. */
    void tick(SupervisorService service, int seconds) {
        shadowOf(service.supervisorThread.getLooper()).idle();
        // idleFor moves the clock 5 s and runs the tick then due; the loop runs seconds / 5 times,
        // rounded up, so 55 gives eleven ticks and 0 gives none.
        for (int i = 0; i < seconds; i += 5) shadowOf(service.supervisorThread.getLooper()).idleFor(Duration.ofSeconds(5));
    }

    void write(String name, String text) throws Exception {
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes());
    }

    String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    /** Broadcasts the action as the system does, which must start the supervisor. */
    void deliver(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SupervisorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** su never runs here: the reboot commands name a missing one, as on a device without su. */
    @Before
    public void withoutSu() {
        // Element 0 is the program each command runs; a missing path makes starting it fail with
        // IOException, which the start-loop test finds in the log.
        SupervisorService.rebootCommand[0] = SupervisorService.forcedRebootCommand[0] = "/nonexistent/su";
    }

    @After
    public void stop() {
        for (SupervisorService service : services) service.onDestroy();
    }

    @Test
    public void updateStartsOnlyTheSupervisorBootOpensThePlayerWhenItsProcessIsAbsent() throws Exception {
        processes();
        deliver(Intent.ACTION_MY_PACKAGE_REPLACED);
        // TIME_CHANGED handed straight to the receiver must start neither the service nor an
        // activity.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
        deliver(Intent.ACTION_BOOT_COMPLETED);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // With no player process, boot opens MainActivity with FLAG_ACTIVITY_NEW_TASK as its only
        // flag, since a receiver has no task of its own.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
        // The update receiver logged its own reason, boot the plain start line; the time change
        // logged nothing.
        assertEquals("app replaced (update or rollback), starting the supervisor\nstarting the supervisor\n", read("events.log"));
        processes(7);
        deliver(Intent.ACTION_BOOT_COMPLETED);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void runsInForegroundAndDetectsTheVendor() {
        SupervisorService service = start();
        assertEquals("supervisor", shadowOf(service).getLastForegroundNotification().getChannelId());
        assertNull(service.vendorController);
        // A receiver for this action makes the next start pick GuardStore; once the package below
        // is installed, XbhServiceClient wins even though the receiver is still there.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("php.intent.action.UPDATE_APK"), new ResolveInfo());
        assertTrue(start().vendorController instanceof GuardStore);
        PackageInfo xbh = new PackageInfo();
        xbh.packageName = "com.xbh.sdk.demo";
        shadowOf(app.getPackageManager()).installPackage(xbh);
        assertTrue(start().vendorController instanceof XbhServiceClient);
    }

    @Test
    public void relaunchAfter60sOfAbsenceNotInMaintenance() throws Exception {
        SupervisorService service = start();
        service.vendorController = vendor;
        // The player is absent from the start: the eleven ticks to 55 s launch nothing, and the
        // tick at 60 s launches pid 901.
        tick(service, 55);
        assertEquals(0, vendor.launches);
        tick(service, 5);
        assertEquals(1, vendor.launches);
        assertTrue(read("events.log").contains("player absent for 60s, starting it"));
        tick(service, 5);
        processes();
        // The player is gone again; with the maintenance marker, 65 s of absence launch nothing.
        write("maintenance", "");
        tick(service, 65);
        assertEquals(1, vendor.launches);
        new File(dir, "maintenance").delete();
        // Absence went on counting during maintenance, so the first tick after the marker goes
        // launches at once.
        tick(service, 5);
        assertEquals(2, vendor.launches);
    }

    @Test
    public void killsAFrozenPlayerRebootsWhenOnePidSurvivesTwoKills() throws Exception {
        SupervisorService service = start(300);
        service.vendorController = vendor;
        // The heartbeat is a pid and an uptime in milliseconds. Written now, it spares pid 300
        // through the ticks to 55 s, and the kill comes within the next 10 s, logged as 60 s.
        write("heartbeat", "300 " + SystemClock.uptimeMillis());
        tick(service, 55);
        assertFalse(ShadowProcess.wasKilled(300));
        tick(service, 10);
        assertTrue(read("events.log").contains("player 300 frozen (last heartbeat 60s ago), killed"));
        // another pid with a stale heartbeat starts its own count: two kills, then the reboot
        write("heartbeat", "301 " + (SystemClock.uptimeMillis() - 60000));
        processes(301);
        // Killing leaves the faked process list unchanged, so both ticks find 301 with its stale
        // heartbeat and kill it, and the third tick reboots.
        tick(service, 10);
        assertTrue(ShadowProcess.wasKilled(301));
        assertEquals(0, vendor.reboots);
        tick(service, 5);
        assertEquals(1, vendor.reboots);
        assertTrue(read("events.log").endsWith("player 301 survived 2 kills, rebooting\n"));
    }

    @Test
    public void unparsableHeartbeatKillsAt120sThenRelaunchAfter15s() throws Exception {
        // An unreadable uptime counts as no heartbeat since start, which allows 120 s: the ticks
        // to 115 s spare pid 400, and the tick at 120 s kills it.
        write("heartbeat", "400 soon");
        SupervisorService service = start(400);
        service.vendorController = vendor;
        tick(service, 115);
        assertFalse(ShadowProcess.wasKilled(400));
        tick(service, 5);
        assertTrue(read("events.log").contains("player 400 frozen (no heartbeat since start), killed"));
        processes();
        // The killed player stays absent, and the 15 s task launches it, not the 60 s rule: after
        // 10 s nothing happens, at 15 s one launch.
        tick(service, 10);
        assertEquals(0, vendor.launches);
        tick(service, 5);
        assertEquals(1, vendor.launches);
        assertTrue(read("events.log").contains("killed player not back after 15s, starting it"));
        // a kill while the maintenance marker exists is not undone
        write("maintenance", "");
        // Pid 901 writes no heartbeat, so within 120 s it is killed as well; the marker then keeps
        // the 15 s task from launching it again.
        tick(service, 120);
        assertTrue(ShadowProcess.wasKilled(901));
        processes();
        tick(service, 20);
        assertEquals(1, vendor.launches);
    }

    @Test
    public void startLoopsRebootAtMost3AnHourThenRelaunchesPause() throws Exception {
        long now = System.currentTimeMillis();
        // One wall-clock time per line. The junk line and the two-hour-old time drop out, leaving
        // one reboot within the hour: the first loop adds a second, the second loop reaches three,
        // and the third loop is refused.
        write("reboots", "junk\n" + (now - 7200000) + "\n" + (now - 1000) + "\n");
        SupervisorService service = start();
        for (int loop = 1; loop <= 3; loop++) {
            // Each pass shows six new pids one tick apart, which the supervisor counts as six
            // starts and logs as a start loop.
            for (int pid = 10 * loop; pid < 10 * loop + 6; pid++) {
                processes(pid);
                tick(service, 5);
            }
            // su is missing: the reboot stays unrequested, yet counts
            assertFalse(service.rebootRequested);
            // Only digit lines may remain: two after the first pass, three after each later one.
            assertTrue(read("reboots").matches("(\\d+\\n){" + Math.min(loop + 1, 3) + "}"));
        }
        String events = read("events.log");
        assertTrue(events.contains("start loop (6 starts in 700s), rebooting\nreboot not requested: java.io.IOException"));
        assertTrue(events.endsWith("start loop (6 starts in 700s), 3 reboots in the last hour: no reboot, next try in 30 min\n"));
        processes();
        // After the refused reboot, relaunches pause for 30 min, so 65 s without a player start
        // nothing.
        tick(service, 65);
        assertFalse(read("events.log").contains("starting it"));
    }

    @Test
    public void stallWatchdogRebootsThroughTheVendorAfter60sWithoutTicks() throws Exception {
        SupervisorService service = start(5);
        service.vendorController = vendor;
        // Pausing the looper stops the ticks, while the watchdog keeps sleeping in real time on
        // its own thread and reads the shadow uptime against the last tick.
        shadowOf(service.supervisorThread.getLooper()).pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(55));
        // 300 ms covers at least one 250 ms check, which must find 55 s too short.
        Thread.sleep(300);
        assertFalse(service.rebootRequested);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // Polls for up to 5 s until the watchdog thread has asked for the reboot.
        for (int i = 0; i < 100 && !service.rebootRequested; i++) Thread.sleep(50);
        shadowOf(service.supervisorThread.getLooper()).unPause();
        assertEquals(1, vendor.reboots);
        assertTrue(read("events.log").endsWith("supervision stuck for 60s, Android not answering, rebooting\n"));
    }
}
