package unnamed;

import android.os.SystemClock;

import com.meldebex.signage_client.SupervisorService;

/** The supervisor's tick: notes its time for the stall watchdog, supervises once, comes again. */
public final class TickRunnable implements Runnable {
    /**
     * 5 s between ticks: short against the 15 s, 60 s and 120 s rules, so each holds within one
     * tick, and 60 s without a tick is many missed ticks.
     */
    public static final long TICK_MILLIS = 5000L;
    public final SupervisorService service;

    public TickRunnable(SupervisorService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.lastTickMillis = SystemClock.uptimeMillis();
        try {
            service.supervise();
        } catch (Throwable e) {
            // One failing tick must not stop supervision.
            AppFiles.log(service, "supervision failed: " + e);
        }
        service.handler.postDelayed(this, TICK_MILLIS);
    }
}
