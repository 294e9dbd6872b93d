// Stands in for AndroidX's emoji helper implementation: whether emoji handling is on, and all caps, for a text view.
package unnamed;

import android.widget.TextView;

public final class EmojiHelperImpl {
    public final TextView textView;
    public boolean enabled = true;
    public boolean allCaps;

    public EmojiHelperImpl(TextView textView) {
        this.textView = textView;
    }

    public final void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
