/*
 * Immutable width-by-height pair in which -1 marks an unknown dimension; UNKNOWN is (-1, -1).
 */
package unnamed;

public final class IntSize {
    public static final IntSize UNKNOWN = new IntSize(-1, -1);
    public final int width;
    public final int height;

    static {
        // Neither this instance nor the keys below are stored.
        new IntSize(0, 0);
        Util.toKey(0);
        Util.toKey(1);
    }

    public IntSize(int width, int height) {
        // Each dimension must be -1 or non-negative, so (-2, 5) is rejected while (-1, 5) and (0,
        // 0) are accepted.
        Assertions.checkArgument((width == -1 || width >= 0) && (height == -1 || height >= 0));
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof IntSize) {
            IntSize other = (IntSize) o;
            if (width == other.width && height == other.height) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int w = this.width;
        // Swaps the two 16-bit halves of width and XORs in height. Example: width 1, height 2
        // gives 0x10000 ^ 2 = 65538.
        return height ^ (w >>> 16 | w << 16);
    }

    @Override
    public final String toString() {
        // Prints 1920 by 1080 as "1920x1080"; UNKNOWN prints as "-1x-1".
        return width + "x" + height;
    }
}
