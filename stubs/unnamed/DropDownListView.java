// Stands in for AndroidX's menu drop-down list: reports the menu item under the pointer to its hover listener.
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public final class DropDownListView extends DropDownList {
    public HoverListener hoverListener;

    public DropDownListView(Context context, boolean hijackFocus) {
        super(context, hijackFocus);
    }

    public final void setHoverListener(HoverListener listener) {
        hoverListener = listener;
    }

    /** A hover over a row that holds a menu item is reported with that item and its menu. */
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        Object item = position == INVALID_POSITION ? null : getItemAtPosition(position);
        if (hoverListener != null && item instanceof MenuItemImpl) {
            hoverListener.onMenuItemHover(((MenuItemImpl) item).menu, (MenuItemImpl) item);
        }
        return super.onHoverEvent(event);
    }
}
