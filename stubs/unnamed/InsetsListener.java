// Stands in for AndroidX's OnApplyWindowInsetsListener: takes a view's insets and returns those left.
package unnamed;

import android.view.View;

public interface InsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
