// Stands in for kotlin's getOrNull and joinToString on lists.
package unnamed;

import java.util.List;

public final class CollectionUtils {
    public static Object getOrNull(int index, List list) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * The items as text, separator between them, prefix before and postfix after; a null prefix
     * or postfix is none. mask marks the arguments the caller left at their defaults, as the
     * nulls do here.
     */
    public static String joinToString(Iterable items, String separator, String prefix, String postfix,
                                      Object transform, int mask) {
        StringBuilder text = new StringBuilder(prefix == null ? "" : prefix);
        String between = "";
        for (Object item : items) {
            text.append(between).append(item);
            between = separator;
        }
        return text.append(postfix == null ? "" : postfix).toString();
    }
}
