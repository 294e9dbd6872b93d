/*
 * Extends a list popup window so that its drop-down list reports hover back to this window. The
 * window forwards item selection and item hover to a settable menu listener. A static block looks
 * up the platform PopupWindow's setTouchModal method once, by reflection, on API 28 and below.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

/**
 * A {@link ListPopupWindow} that passes menu item selection and hover on to its listener.
 */
public final class PopupMenuWindow extends ListPopupWindow implements HoverListener {
    public static final Method setTouchModalMethod;


    static {
        // Stays null on API levels above P and when the lookup fails; the failure is only logged.
        Method method = null;
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            }
        } catch (NoSuchMethodException e) {
            Log.i("MenuPopupWindow", "Could not find method setTouchModal() on PopupWindow. Oh well.");
        }
        setTouchModalMethod = method;
    }

    /**
     * May be null, in which case both callbacks do nothing.
     */
    public MenuListener menuListener;


    public PopupMenuWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final DropDownList createDropDownListView(Context context, boolean hijackFocus) {
        final DropDownListView dropDownList = new DropDownListView(context, hijackFocus);
        // Makes this window the list's hover listener, so hover over the list reaches
        // onMenuItemHover and then the menu listener.
        dropDownList.setHoverListener(this);
        return dropDownList;
    }

    @Override
    public final void onItemSelected(MenuBuilder menu, MenuItem menuItem) {
        if (menuListener != null) menuListener.onItemSelected(menu, menuItem);
    }

    @Override
    public final void onMenuItemHover(MenuBuilder menu, MenuItemImpl menuItem) {
        if (menuListener != null) menuListener.onMenuItemHover(menu, menuItem);
    }
}
