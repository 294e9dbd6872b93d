// Stands in for AndroidX's MenuItemImpl: a menu item with its menu and title.
package unnamed;

public class MenuItemImpl {
    public final MenuBuilder menu;
    public final CharSequence title;

    public MenuItemImpl(MenuBuilder menu, CharSequence title) {
        this.menu = menu;
        this.title = title;
    }

    @Override
    public String toString() {
        return String.valueOf(title);
    }
}
