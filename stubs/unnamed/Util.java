// Stands in for the media library's utilities: value scaling, array search, bundle keys, time units.
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public final class Util {
    /** The time that is not set, which conversions keep as it is. */
    public static final long TIME_UNSET = -9223372036854775807L;

    /** value * multiplier / divisor, rounded as asked, without overflow in between. */
    public static long scaleLargeValue(long value, long multiplier, long divisor, RoundingMode roundingMode) {
        BigInteger product = BigInteger.valueOf(value).multiply(BigInteger.valueOf(multiplier));
        return new BigDecimal(product).divide(BigDecimal.valueOf(divisor), 0, roundingMode).longValue();
    }

    /**
     * In a sorted array, the index of the last element below value, or, when inclusive, of the
     * first element equal to value if there is one. With none below, -1, or 0 when stayInBounds.
     */
    public static int binarySearchFloor(int[] array, int value, boolean inclusive, boolean stayInBounds) {
        int low = 0;
        int high = array.length - 1;
        // low ends at the first element not below value
        while (low <= high) {
            int middle = (low + high) >>> 1;
            if (array[middle] < value) {
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        int index = inclusive && low < array.length && array[low] == value ? low : low - 1;
        return stayInBounds ? Math.max(0, index) : index;
    }

    /** A short key for a bundle field: the number in base 36. */
    public static String toKey(int value) {
        return Integer.toString(value, Character.MAX_RADIX);
    }

    public static long msToUs(long timeMs) {
        return timeMs == TIME_UNSET ? TIME_UNSET : timeMs * 1000;
    }
}
