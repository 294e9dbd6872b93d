// Stands in for AndroidX's ActionMenuPresenter: its menu, menu view, shown overflow popup and posted open.
package unnamed;

public class MenuPresenter {
    public MenuModel menu;
    public Object menuView;
    public MenuPopup overflowPopup;
    public Runnable postedOpenRunnable;
}
