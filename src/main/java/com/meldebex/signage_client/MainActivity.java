package com.meldebex.signage_client;

import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import io.flutter.embedding.engine.renderer.e;

import unnamed.AppFiles;
import unnamed.FlutterHostActivity;
import unnamed.OverlayController;
import unnamed.PendingResult;
import unnamed.ResultWrapper;

/**
 * The player activity: it hosts the Flutter UI, starts the supervisor and
 * answers a pending overlay permission request when it comes back.
 */
public final class MainActivity extends FlutterHostActivity {
    public static final int overlayRequestCode = 0;
    public OverlayController overlayChannel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        e.i = true;
        super.onCreate(savedInstanceState);
        AppFiles.startSupervisor(this, true);
    }

    @Override
    public final void onDestroy() {
        // Drops queued callbacks and the timeout first, so nothing acts on the request after the
        // activity is gone.
        OverlayController controller = overlayChannel;
        if (controller != null) {
            ((Handler) controller.handler).removeCallbacksAndMessages(null);
            controller.cancelTimeout();
            PendingResult pending = (PendingResult) controller.activity;
            // A waiting caller gets a "released" error instead of never getting an answer.
            if (pending != null) {
                ((ResultWrapper) pending.result).error(
                        "released", "player activity destroyed", null);
            }
            controller.activity = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        OverlayController controller = overlayChannel;
        if (controller != null) {
            ((Handler) controller.handler).removeCallbacksAndMessages(null);
            controller.cancelTimeout();
            PendingResult pending = (PendingResult) controller.activity;
            if (pending != null) {
                // The request is cleared before the permission check, so it is answered only once.
                controller.activity = null;
                if (Settings.canDrawOverlays((MainActivity) controller.hostActivity)) {
                    controller.requestOverlayPermission(pending);
                    return;
                }
                ((ResultWrapper) pending.result).success(
                        Boolean.FALSE);
            }
        }
    }
}
