// Stands in for the back callback's Kotlin function that is run when its enabled state matters.
package unnamed;

public interface BackCallback {
    void invoke();
}
