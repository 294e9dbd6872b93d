// Stands in for AndroidX's MenuBuilder.Callback: told when a menu's mode changes.
package unnamed;

public interface MenuCallback {
    void onMenuModeChange(MenuModel menu);
}
