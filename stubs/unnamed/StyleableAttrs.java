// Stands in for AndroidX's R.styleable arrays: the text view attributes, ascending, the emoji switch at index 14.
package unnamed;

public final class StyleableAttrs {
    /** Framework attributes, then at index 14 the app's own boolean emojiCompatEnabled, whose id sorts after theirs. */
    public static final int[] TEXT_VIEW = {
            android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
            android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.drawableTop, android.R.attr.drawableBottom,
            android.R.attr.drawableLeft, android.R.attr.drawableRight, android.R.attr.textAllCaps, android.R.attr.drawableStart,
            android.R.attr.drawableEnd, android.R.attr.fontFamily, com.meldebex.signage_client.R.attr.emojiCompatEnabled};
}
