// Stands in for AndroidX's MenuItemHoverListener: told of a menu item selected or hovered.
package unnamed;

import android.view.MenuItem;

public interface HoverListener {
    void onItemSelected(MenuBuilder menu, MenuItem item);

    void onMenuItemHover(MenuBuilder menu, MenuItemImpl item);
}
