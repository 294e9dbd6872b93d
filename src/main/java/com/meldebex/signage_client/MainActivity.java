package com.meldebex.signage_client;

import android.os.Bundle;
import android.provider.Settings;

import java.io.File;

import io.flutter.embedding.engine.renderer.e;

import unnamed.AppFiles;
import unnamed.FlutterHostActivity;
import unnamed.MessageChannelHandler;
import unnamed.OverlayController;
import unnamed.PendingResult;
import unnamed.PlatformCallHandler;
import unnamed.VideoPlayerHost;

/**
 * The player activity: it hosts the Flutter UI, starts the supervisor and
 * answers a pending overlay permission request when it comes back.
 */
public final class MainActivity extends FlutterHostActivity {
    public static final int overlayRequestCode = 0;
    public OverlayController overlayChannel;
    /** The channel of each PlatformCallHandler selector; the last one takes the default branch. */
    public static final String[] platformChannels =
            {"volume", "network", "system", "webview", "supervisor", "dialog", "storage", "update"};
    /** The video player plugin's API channels, in the order of MessageChannelHandler's kinds. */
    public static final String[] videoChannels = {"video_player.disposeAll", "video_player.create",
            "video_player.createTextured", "video_player.dispose", "video_player.setMixWithOthers",
            "video_player.lookupKeyForAsset"};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        e.i = true;
        super.onCreate(savedInstanceState);
        registerChannels();
        // The player runs again, which ends a maintenance exit: the supervisor may relaunch it.
        new File(AppFiles.getDataDir(this), "maintenance").delete();
        AppFiles.startSupervisor(this, true);
    }

    /** Registers the app's handlers on the engine's channels, which the Flutter side calls by name. */
    public final void registerChannels() {
        for (int selector = 0; selector < platformChannels.length; selector++) {
            setMethodCallHandler(platformChannels[selector], new PlatformCallHandler(this, selector));
        }
        overlayChannel = new OverlayController(this);
        setMethodCallHandler("overlay", overlayChannel);
        VideoPlayerHost videoPlayer = new VideoPlayerHost(this);
        for (int kind = 0; kind < videoChannels.length; kind++) {
            setMessageHandler(videoChannels[kind], new MessageChannelHandler(videoPlayer, kind));
        }
    }

    @Override
    public final void onDestroy() {
        // Drops queued callbacks and the timeout first, so nothing acts on the request after the
        // activity is gone.
        OverlayController controller = overlayChannel;
        if (controller != null) {
            controller.handler.removeCallbacksAndMessages(null);
            controller.cancelTimeout();
            PendingResult pending = controller.pendingRequest;
            // A waiting caller gets a "released" error instead of never getting an answer.
            if (pending != null) {
                pending.result.error(
                        "released", "player activity destroyed", null);
            }
            controller.pendingRequest = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        OverlayController controller = overlayChannel;
        if (controller != null) {
            controller.handler.removeCallbacksAndMessages(null);
            controller.cancelTimeout();
            PendingResult pending = controller.pendingRequest;
            if (pending != null) {
                // The request is cleared before the permission check, so it is answered only once.
                controller.pendingRequest = null;
                if (Settings.canDrawOverlays(controller.hostActivity)) {
                    controller.requestOverlayPermission(pending);
                    return;
                }
                pending.result.success(
                        Boolean.FALSE);
            }
        }
    }
}
