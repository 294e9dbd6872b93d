// Stands in for AndroidX's FragmentManager: its pending record, queued transactions and back stack.
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class FragmentHost {
    public BackStackEntry pendingRecord;
    public final AtomicInteger backStackIndex = new AtomicInteger();
    public final ArrayList backStackListeners = new ArrayList();
    public final ArrayList<BackStackEntry> pendingActions = new ArrayList<>();
    public final ArrayList<BackStackEntry> backStack = new ArrayList<>();

    public static boolean isLoggable(int level) {
        return Log.isLoggable("FragmentManager", level);
    }

    public final void enqueue(BackStackEntry entry) {
        pendingActions.add(entry);
    }

    /** Runs the queued transactions: those added to the back stack go on it. allowStateLoss is not needed here. */
    public final void executePending(boolean allowStateLoss) {
        for (BackStackEntry entry : pendingActions) {
            if (entry.addToBackStack) {
                backStack.add(entry);
            }
        }
        pendingActions.clear();
    }

    /** The controllers of the fragment containers; this host has no containers. */
    public final HashSet<EffectsController> collectEffectControllers() {
        return new HashSet<>();
    }
}
