// Stands in for AndroidX's TypefaceCompat weight call: a typeface of a given weight and slant (API 28+).
package unnamed;

import android.graphics.Typeface;

public final class TypefaceWeights {
    public static Typeface create(Typeface family, int weight, boolean italic) {
        return Typeface.create(family, weight, italic);
    }
}
