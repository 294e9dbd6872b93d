// Stands in for AndroidX's support ActionMode.Callback.
package unnamed;

public interface ModeCallback {
}
