// Stands in for AndroidX's menu as its presenter sees it: the menu and its callback.
package unnamed;

public class MenuModel {
    public MenuCallback callback;
}
