// Stands in for the window library's layout consumer: told of each window layout value.
package unnamed;

public interface LayoutChangeCallback {
    void onLayoutChanged(Object layoutInfo);
}
