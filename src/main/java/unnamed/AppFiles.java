package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.meldebex.signage_client.SupervisorService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/** The supervisor's files, its event log, and its start. */
public final class AppFiles {
    /** files/supervisor, where the heartbeat, the events and the maintenance marker live. */
    public static File getDataDir(Context context) {
        File dir = new File(context.getFilesDir(), "supervisor");
        dir.mkdirs();
        return dir;
    }

    /** Appends the message as one line to files/supervisor/events.log, which "drainEvents" empties. */
    public static void log(Context context, String message) {
        try (FileOutputStream out = new FileOutputStream(new File(getDataDir(context), "events.log"), true)) {
            out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Starts SupervisorService as a foreground service. logStart logs the start; a caller that
     * logged its own reason passes false.
     */
    public static void startSupervisor(Context context, boolean logStart) {
        if (logStart) {
            log(context, "starting the supervisor");
        }
        Intent intent = new Intent(context, SupervisorService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
