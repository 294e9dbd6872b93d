// Stands in for AndroidX's R.styleable arrays: the text view attributes, ascending, the emoji switch at index 14.
package unnamed;

public final class StyleableAttrs {
    /** Framework attributes; no framework attribute turns emoji on, so index 14 is the boolean fallbackLineSpacing (fallback fonts hold the emoji). */
    public static final int[] TEXT_VIEW = {
            android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
            android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.drawableTop, android.R.attr.drawableBottom,
            android.R.attr.drawableLeft, android.R.attr.drawableRight, android.R.attr.textAllCaps, android.R.attr.drawableStart,
            android.R.attr.drawableEnd, android.R.attr.fontFamily, android.R.attr.fallbackLineSpacing};
}
