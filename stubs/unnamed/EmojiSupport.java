// Stands in for AndroidX's EmojiTextViewHelper: a text view's emoji helper and its implementation.
package unnamed;

import android.widget.TextView;

public final class EmojiSupport {
    public final EmojiHelperImpl impl;

    public EmojiSupport(TextView textView) {
        impl = new EmojiHelperImpl(textView);
    }
}
