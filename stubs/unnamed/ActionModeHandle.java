// Stands in for AndroidX's support ActionMode.
package unnamed;

public interface ActionModeHandle {
}
