package unnamed;

import android.os.SystemClock;

import java.io.File;

import com.meldebex.signage_client.SupervisorService;

/**
 * Kind 0: the stall watchdog's loop. Kind 1: run 15 s after a kill, relaunches the killed player
 * if it has not come back, instead of waiting for the 60 s absence rule.
 */
public final class SupervisorTask implements Runnable {
    /** real time between two stall checks; Thread.sleep, as the watchdog must run while ticks stop */
    public static final long STALL_CHECK_MILLIS = 250L;
    public final SupervisorService service;
    public final int kind;

    public SupervisorTask(SupervisorService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    Thread.sleep(STALL_CHECK_MILLIS);
                    service.checkAndroidStalled();
                }
            } catch (InterruptedException e) {
                // onDestroy interrupts the watchdog: it ends.
            }
            return;
        }
        // The task restarts the killed player, held as supervise() holds its relaunch; the new pid
        // is counted as a start by the next tick.
        if (service.findPlayerPid() == null
                && SystemClock.uptimeMillis() >= service.nextRelaunchMillis
                && !new File(AppFiles.getDataDir(service), "maintenance").exists()
                && !service.isUpdateInProgress()) {
            service.relaunchPlayer("killed player not back after 15s");
        }
    }
}
