// Stands in for the window library's layout change callback: an activity and its new layout.
package unnamed;

import android.app.Activity;
import android.graphics.Rect;

public interface LayoutListener {
    void onLayoutChanged(Activity activity, Rect layout);
}
