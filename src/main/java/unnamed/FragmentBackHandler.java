/*
 * Handles a cancelled predictive back gesture by committing the fragment manager's pending
 * back-stack record. The record is marked committed, given an index, enqueued on its own manager,
 * and pending operations are executed immediately. pendingRecord is then cleared, unless a
 * back-stack listener is registered, in which case Failures.fail() runs and the method returns
 * first.
 */
package unnamed;

import android.util.Log;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FragmentBackHandler {
    public BackCallback backCallback;
    public final FragmentHost fragmentManager;
    public boolean isEnabled;
    public final CopyOnWriteArrayList callbacks;

    public FragmentBackHandler(FragmentHost fragmentManager) {
        this.fragmentManager = fragmentManager;
        isEnabled = false;
        callbacks = new CopyOnWriteArrayList<>();
    }

    public final void handleOnBackCancelled() {
        boolean isLoggable = FragmentHost.isLoggable(Log.DEBUG);
        FragmentHost fragmentManager = this.fragmentManager;
        if (isLoggable) {
            Log.d("FragmentManager", "handleOnBackCancelled. PREDICTIVE_BACK = true fragment manager " + fragmentManager);
        }
        BackStackEntry transaction = fragmentManager.pendingRecord;
        if (transaction != null) {
            // committed stays false while the record is dumped for verbose logging and is set true
            // right after.
            transaction.committed = false;
            FragmentHost manager = transaction.manager;
            if (FragmentHost.isLoggable(Log.VERBOSE)) {
                Log.v("FragmentManager", "Commit: " + transaction);
                LogcatWriter logWriter = new LogcatWriter();
                PrintWriter writer = new PrintWriter(logWriter);
                transaction.dump("  ", writer, true);
                writer.close();
            }
            transaction.committed = true;
            if (transaction.addToBackStack) {
                // The index comes from a counter shared on the record's manager, so each record
                // added to the back stack gets the next value. Records not added to the back stack
                // get -1.
                transaction.index = manager.backStackIndex.getAndIncrement();
            } else {
                transaction.index = -1;
            }
            manager.enqueue(transaction);
            // Passing true runs the just-enqueued operations now rather than at a later pass.
            fragmentManager.executePending(true);
            for (EffectsController item : fragmentManager.collectEffectControllers()) {
                item.getClass();
            }
            Iterator iterator = fragmentManager.backStackListeners.iterator();
            // With any back-stack listener present, Failures.fail() is called and the method
            // returns without clearing pendingRecord.
            if (iterator.hasNext()) {
                iterator.next().getClass();
                Failures.fail();
                return;
            }
        }
        // Reached when there was no pending record or when no back-stack listener is registered.
        fragmentManager.pendingRecord = null;
    }
}
