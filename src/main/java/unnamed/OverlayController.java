package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.meldebex.signage_client.MainActivity;

/**
 * The "overlay" channel. "requestOverlayPermission" answers true when overlays are allowed;
 * otherwise it opens the overlay settings screen for this package and keeps the request in
 * pendingRequest, which MainActivity answers on resume or destroy, or the timeout answers false.
 */
public final class OverlayController implements MethodCallHandler {
    /** How long a request waits for the user in the settings screen. */
    public static final long TIMEOUT_MS = 60000;
    /** The waiting request, null when none waits. */
    public PendingResult pendingRequest;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final MainActivity hostActivity;
    public final Runnable timeout = () -> {
        PendingResult pending = pendingRequest;
        pendingRequest = null;
        if (pending != null) {
            pending.result.success(false);
        }
    };

    public OverlayController(MainActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        if (ObjectUtils.equal(call.method, "requestOverlayPermission")) {
            requestOverlayPermission(new PendingResult(result));
        } else {
            result.notImplemented();
        }
    }

    public final void requestOverlayPermission(PendingResult pending) {
        if (Settings.canDrawOverlays(hostActivity)) {
            pending.result.success(true);
            return;
        }
        hostActivity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + hostActivity.getPackageName())), MainActivity.overlayRequestCode);
        pendingRequest = pending;
        cancelTimeout();
        handler.postDelayed(timeout, TIMEOUT_MS);
    }

    public final void cancelTimeout() {
        handler.removeCallbacks(timeout);
    }
}
