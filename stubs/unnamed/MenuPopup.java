// Stands in for AndroidX's overflow MenuPopupHelper: a popup shown below its anchor view.
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class MenuPopup extends PopupWindow {
    public View anchorView;

    public MenuPopup(Context context) {
        super(context);
    }

    /** Shows the popup below the anchor, moved by the offsets when useOffsets; there is no title to show here. */
    public final void showPopup(int x, int y, boolean useOffsets, boolean showTitle) {
        showAsDropDown(anchorView, useOffsets ? x : 0, useOffsets ? y : 0);
    }
}
