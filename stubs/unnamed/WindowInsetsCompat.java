// Stands in for AndroidX's WindowInsetsCompat: platform insets, or none.
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsCompat {
    public final WindowInsets insets;

    public WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public final WindowInsets toWindowInsets() {
        return insets;
    }

    /** Wraps the platform insets; the view is not needed for that. */
    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets, View view) {
        return new WindowInsetsCompat(insets);
    }
}
