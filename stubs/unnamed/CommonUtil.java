// Stands in for kotlin's string concatenation helper and listOf(vararg).
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class CommonUtil {
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static List<Integer> listOf(int... values) {
        // Unlike Kotlin's fixed-size listOf result, this list accepts adds.
        List<Integer> list = new ArrayList<>(values.length);
        for (int value : values) {
            list.add(value);
        }
        return list;
    }
}
