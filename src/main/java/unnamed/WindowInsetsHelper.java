package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.meldebex.signage_client.R;

public abstract class WindowInsetsHelper {

    public static void dispatchApplyWindowInsets(WindowInsets windowInsets, View view) {
        View.OnApplyWindowInsetsListener listener;
        listener = (View.OnApplyWindowInsetsListener) view.getTag(R.id.tag_window_insets_animation_callback);
        if (listener != null) listener.onApplyWindowInsets(view, windowInsets);
    }

    public static WindowInsetsCompat computeSystemInsets(View view, WindowInsetsCompat insets, Rect outLocalInsets) {
        WindowInsets inner = insets.toWindowInsets();
        if (inner != null) {
            // Let the view compute the system window insets on the platform insets
            WindowInsets platformResult = view.computeSystemWindowInsets(inner, outLocalInsets);
            // Wrap the result into a new WindowInsetsCompat instance and return it
            return WindowInsetsCompat.toWindowInsetsCompat(platformResult, view);
        } else {
            // Without platform insets nothing is computed, so clear the out rect and return
            // the same insets instance
            outLocalInsets.setEmpty();
            return insets;
        }
    }

    /**
     * Sets the window insets listener on the given view.
     */
    public static void setWindowInsetsListener(View v, InsetsListener insetsListener) {
        InsetsListenerWrapper insetsListenerWrapper = insetsListener != null
                ? new InsetsListenerWrapper(v, insetsListener) : null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Below API 30 the wrapper is also kept in the tag of the view.
            v.setTag(R.id.tag_on_apply_window_listener, insetsListenerWrapper);
        }

        // A view that dispatches its insets through the compat path keeps its listener.
        if (v.getTag(R.id.tag_compat_insets_dispatch) != null) return;
        if (insetsListenerWrapper != null) {
            v.setOnApplyWindowInsetsListener(insetsListenerWrapper);
        } else {
            View.OnApplyWindowInsetsListener listener = (View.OnApplyWindowInsetsListener)
                    v.getTag(R.id.tag_window_insets_animation_callback);
            v.setOnApplyWindowInsetsListener(listener);
        }
    }
}
