// Stands in for kotlin's array functions asList and joinToString.
package unnamed;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ArrayUtil {
    public static List toList(String[] values) {
        return Arrays.asList(values);
    }

    /** Each byte as transform gives it, separator between them; mask marks the defaulted arguments. */
    public static String joinToString(byte[] bytes, String separator, Function1 transform, int mask) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            text.append(i == 0 ? "" : separator).append((CharSequence) transform.invoke(bytes[i]));
        }
        return text.toString();
    }
}
