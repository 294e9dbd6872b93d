// Stands in for the window library's layout backend: works out an activity's window layout for its listener.
package unnamed;

import android.app.Activity;
import android.graphics.Rect;

public class LayoutTracker {
    public LayoutListener listener;

    /** The activity's current window bounds; there are no display features (folds) here. */
    public final Rect layoutFor(Activity activity) {
        return activity.getWindowManager().getCurrentWindowMetrics().getBounds();
    }
}
