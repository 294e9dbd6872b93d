// Stands in for AndroidX's platform insets listener that hands a view's insets to a compat listener.
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsListenerWrapper implements View.OnApplyWindowInsetsListener {
    public final View view;
    public final InsetsListener listener;

    public InsetsListenerWrapper(View view, InsetsListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        return listener.onApplyWindowInsets(v, WindowInsetsCompat.toWindowInsetsCompat(insets, v)).toWindowInsets();
    }
}
