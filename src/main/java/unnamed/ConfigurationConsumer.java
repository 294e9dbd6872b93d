/*
 * Receives configuration changes for one activity and, when the owner has a listener set, pushes
 * that activity's freshly computed layout to it.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;

public final class ConfigurationConsumer implements Receiver {
    public final LayoutTracker owner;
    public final Activity activity;

    public ConfigurationConsumer(LayoutTracker owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        // The configuration is only cast, never read; the layout is recomputed from the activity
        // through owner.layoutFor.
        Configuration configuration = (Configuration) value;
        LayoutListener callback = owner.listener;
        if (callback != null) {
            callback.onLayoutChanged(activity, owner.layoutFor(activity));
        }
    }
}
