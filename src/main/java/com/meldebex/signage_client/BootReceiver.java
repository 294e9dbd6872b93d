/*
 * Reacts to two system broadcasts. After a package replacement it logs and starts the supervisor
 * with false, then stops. After boot it starts the supervisor with true and searches the running
 * app processes for one whose name equals the package name, opening MainActivity only when none is
 * found. Every other action is ignored.
 */
package com.meldebex.signage_client;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

import unnamed.AppFiles;
import unnamed.ObjectUtils;

/**
 * Starts the supervisor after an app update or at boot, and after boot opens
 * the player if no process of this package is running.
 */
public final class BootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context,
                                Intent intent) {
        if (ObjectUtils.equal(intent.getAction(),
                "android.intent.action.MY_PACKAGE_REPLACED")) {
            AppFiles.log(context,
                    "app replaced (update or rollback), starting the supervisor");
            AppFiles.startSupervisor(context, false);
            // The replacement branch returns here, so the process check and player launch below
            // run only after boot.
            return;
        }
        if (!ObjectUtils.equal(intent.getAction(),
                "android.intent.action.BOOT_COMPLETED"))
            return;

        AppFiles.startSupervisor(context, true);
        ActivityManager activityManager =
                context.getSystemService(
                        ActivityManager.class);
        // Stays null when the ActivityManager or its process list is unavailable, which counts as
        // no running process and opens the player.
        Integer pid = null;
        Iterable iterable =
                activityManager != null ? activityManager.getRunningAppProcesses()
                        : null;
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
                        context.getPackageName()))
                    break;
            }
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo =
                    (ActivityManager.RunningAppProcessInfo) process;
            if (runningAppProcessInfo != null) {
                pid = runningAppProcessInfo.pid;
            }
        }
        if (pid == null) {
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context has no activity task
            // to start into.
            context.startActivity(
                    new Intent(context,
                            MainActivity.class).addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
