// Stands in for AndroidX's ListPopupWindow: a popup whose list a subclass may supply.
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

public class ListPopupWindow {
    public final Context context;
    public DropDownList dropDownList;

    public ListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
    }

    /** The popup's list, made on first use by createDropDownListView; this popup is never modal, so the list takes focus. */
    public final DropDownList getListView() {
        if (dropDownList == null) {
            dropDownList = createDropDownListView(context, true);
        }
        return dropDownList;
    }

    public DropDownList createDropDownListView(Context context, boolean hijackFocus) {
        return new DropDownList(context, hijackFocus);
    }
}
