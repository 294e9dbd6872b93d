// Stands in for AndroidX's AppCompatTextHelper state: a font being loaded, its typeface and the style to apply.
package unnamed;

import android.graphics.Typeface;

public final class TextHelperState {
    public boolean asyncFontPending;
    public Typeface fontTypeface;
    public int style;
}
