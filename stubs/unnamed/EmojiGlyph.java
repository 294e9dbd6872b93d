// Stands in for AndroidX's emoji metadata: the code points of one emoji.
package unnamed;

public final class EmojiGlyph {
    public final int[] codePoints;

    public EmojiGlyph(int... codePoints) {
        this.codePoints = codePoints;
    }

    public final int codePointAt(int index) {
        return codePoints[index];
    }
}
