/*
 * Tests UpdateGuard's install watch by faking everything it looks at. A fake VendorController
 * records each launch and install request in calls. Each test writes marker files into
 * guard.updateDir and sets the shadow package's versionName and lastUpdateTime to play an update
 * that did or did not land. It then calls checkInstall with a process id or null and an elapsed
 * time, and checks the markers, the recorded calls and the lines in events.log. Markers must be
 * written before the checkInstall call that should read them.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateGuardTest {
    private static final long MINUTE = 60_000;
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();
    private Application app;
    private PackageInfo info;
    private File previous;
    private UpdateGuard guard;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This is the shadow package manager's own PackageInfo object, so field changes made here
        // are what the guard reads.
        info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // 1.0 is the baseline version that the rollback log lines report as the one kept.
        info.versionName = "1.0";
        previous = new File(app.getFilesDir(), "previous.apk");
        // launchApp and installApp return what List.add returns, which is true, so the guard sees
        // every request as accepted.
        guard = new UpdateGuard(app, new VendorController() {
            public void reboot() {}
            public boolean launchApp(String name) { return calls.add("launch " + name); }
            public boolean installApp(String name, String path) { return calls.add(name + " " + path); }
            public File getPreviousApkFile() { return previous; }
        });
    }

    private void write(String marker, String text) {
        // Marker files go under the guard's own update directory, named as the guard reads them.
        FileUtils.writeText(new File(guard.updateDir, marker), text);
    }

    private void assertLogged(String line) {
        // Adding "\n" means the expected text must be followed by a line break, so a longer line
        // that only begins with it does not match.
        assertTrue(FileUtils.readText(new File(AppFiles.getDataDir(app), "events.log")).contains(line + "\n"));
    }

    /** A watch of v2.apk started that long ago, the package last replaced at replacedAt. */
    private void watch(long ago, long replacedAt) {
        // The marker holds the watch start in epoch millis, then the apk name, so ago back-dates
        // the start.
        write("hisense-guard", (System.currentTimeMillis() - ago) + " v2.apk");
        info.lastUpdateTime = replacedAt;
    }

    @Test
    public void armedUpdateIsStartedOnceAMinuteAndConfirmedWhenActive() {
        File installed = new File(app.getFilesDir(), "installed.apk");
        FileUtils.writeText(installed, "apk v1");
        // sourceDir points at a file holding "apk v1", so beginWatch has an installed apk to copy
        // into previous.
        app.getApplicationInfo().sourceDir = installed.getPath();
        guard.beginWatch("v2.apk");
        assertEquals("apk v1", FileUtils.readText(previous));
        assertEquals("1.0", guard.readMarker("previous-version"));

        // One second ahead of now puts the replacement after the watch start, so the update counts
        // as applied.
        info.lastUpdateTime = System.currentTimeMillis() + 1000;
        info.versionName = "2.0";
        guard.checkInstall(null, 0);
        // Two checks with no pid, 30 s apart, must give a single launch.
        guard.checkInstall(null, 30_000);
        assertEquals(List.of("launch " + app.getPackageName()), calls);
        write(".reached-active", "2.0");
        // With the .reached-active marker naming 2.0, a check with a running pid confirms the
        // update and clears the watch.
        guard.checkInstall(7, 40_000);
        assertNull(guard.readGuardState());
        assertLogged("v2.apk confirmed (running 2.0)");
    }

    @Test
    public void installNotAppliedWithinFiveMinutesIsCountedPerApk() {
        write("not-applied", "v2.apk 1");
        // lastUpdateTime 0 means the package was never replaced during the five-minute-old watch,
        // so the per-apk count goes from 1 to 2.
        watch(5 * MINUTE, 0);
        guard.checkInstall(null, 0);
        assertEquals("v2.apk 2", guard.readMarker("not-applied"));
        assertNull(guard.readGuardState());
        // A count kept for another apk is dropped, so v2.apk starts again at 1.
        write("not-applied", "v1.apk 3");
        watch(5 * MINUTE, 0);
        guard.checkInstall(null, 0);
        assertEquals("v2.apk 1", guard.readMarker("not-applied"));
    }

    @Test
    public void failingVersionIsRolledBackRetriedThenEnded() {
        FileUtils.writeText(previous, "apk v1");
        long now = System.currentTimeMillis();
        watch(10 * MINUTE, now - 9 * MINUTE);
        // Six different pids one second apart act as six restarts of the replaced version. This
        // must lead to one install of previous and a first rollback attempt.
        for (int pid = 1; pid <= 6; pid++) {
            guard.checkInstall(pid, pid * 1000);
        }
        String install = app.getPackageName() + " " + previous.getPath();
        assertEquals(List.of(install), calls);
        assertNull(guard.readGuardState());
        assertEquals(1, guard.readRollbackState().attempts);

        // The rollback marker is start millis, attempt count, apk. Its start is 5 min back, and
        // the package was last replaced 9 min back, before that start, so the rollback counts as
        // not applied.
        write("hisense-rollback", (now - 5 * MINUTE) + " 1 v2.apk");
        guard.checkInstall(null, 20_000);
        assertEquals(List.of(install, install), calls);
        assertEquals(2, guard.readRollbackState().attempts);
        // After 2 attempts no install follows and the rollback ends.
        write("hisense-rollback", (now - 5 * MINUTE) + " 2 v2.apk");
        guard.checkInstall(null, 30_000);
        assertEquals(2, calls.size());
        assertNull(guard.readRollbackState());
        assertLogged("rollback not applied after 2 attempts, 1.0 stays");

        write("hisense-rollback", (now - 1000) + " 1 v2.apk");
        // The package was replaced after a rollback started 1 s ago, which the guard must report
        // as a completed rollback.
        info.lastUpdateTime = now;
        guard.checkInstall(null, 40_000);
        assertNull(guard.readRollbackState());
        assertLogged("rolled back to 1.0, v2.apk set aside");
    }

    @Test
    public void absentAfterAStartWithoutPreviousApkEndsTheWatch() {
        watch(1000, System.currentTimeMillis());
        guard.checkInstall(1, 0);
        guard.checkInstall(null, 1000);
        // The process has been absent since 1000, so by 90_000 that is 89 s and the watch stays.
        guard.checkInstall(null, 90_000);
        assertEquals("v2.apk", guard.readGuardState().value);
        // At 91_000 the absence reaches 90 s. previous was never written, so the watch ends with
        // no install.
        guard.checkInstall(null, 91_000);
        assertNull(guard.readGuardState());
        assertTrue(calls.isEmpty());
        assertLogged("v2.apk failing (1 starts, absent 90s), no previous apk to restore");
    }

    @Test
    public void cancelOrMaintenanceEndsAWatch() {
        watch(1000, 0);
        guard.cancelWatch("download failed");
        assertNull(guard.readGuardState());
        assertLogged("install of v2.apk not started (download failed), watch cancelled");

        watch(1000, System.currentTimeMillis());
        // An empty maintenance file in the data dir is enough for the next check to end the watch
        // without a rollback.
        FileUtils.writeText(new File(AppFiles.getDataDir(app), "maintenance"), "");
        guard.checkInstall(1, 0);
        assertNull(guard.readGuardState());
        assertLogged("maintenance exit, watch of v2.apk ended without rollback");
    }
}
