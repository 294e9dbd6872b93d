/*
 * Attaches emoji support to a TextView and forwards enabled and all-caps changes to it.
 * loadFromAttributes sets the initial enabled state from the view's styled attributes.
 */
package unnamed;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

public final class TextViewHelper {
    public final TextView textView;
    public final EmojiSupport helper;

    public TextViewHelper(TextView textView) {
        this.textView = textView;
        helper = new EmojiSupport(textView);
    }

    public final void loadFromAttributes(AttributeSet set, int defStyleAttr) {
        TypedArray array = textView.getContext().obtainStyledAttributes(set, StyleableAttrs.TEXT_VIEW, defStyleAttr, 0);
        boolean enabled;
        try {
            // When the attribute at index 14 is absent, emoji support stays enabled (true).
            enabled = array.hasValue(14) ? array.getBoolean(14, true) : true;
        } finally {
            // Recycling in finally returns the array even if reading throws; setEnabled only runs
            // after the array is released.
            array.recycle();
        }
        setEnabled(enabled);
    }

    public final void setAllCaps(boolean allCaps) {
        ((EmojiHelperImpl) helper.impl).setAllCaps(allCaps);
    }

    public final void setEnabled(boolean enabled) {
        ((EmojiHelperImpl) helper.impl).setEnabled(enabled);
    }
}
