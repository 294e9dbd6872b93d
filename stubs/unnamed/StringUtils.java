// Stands in for the kotlin.text functions the app calls: split, trim, isBlank, toIntOrNull, toLongOrNull, decodeToString.
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class StringUtils {
    /**
     * Splits text at any of the delimiters, a space when none is given. limit, when above 0, is
     * the most parts there are, the last holding the rest of the text; mask has bit 4 set when the
     * caller left limit at its default, no limit.
     */
    public static List<String> split(String text, char[] delimiters, int limit, int mask) {
        if ((mask & 4) != 0) {
            limit = 0;
        }
        String separators = delimiters.length == 0 ? " " : new String(delimiters);
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length() && (limit <= 0 || parts.size() < limit - 1); i++) {
            if (separators.indexOf(text.charAt(i)) >= 0) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(text.substring(start));
        return parts;
    }

    /** The text without leading and trailing white space. */
    public static CharSequence trim(String text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    public static boolean isBlank(String text) {
        return trim(text).length() == 0;
    }

    /** The decimal number, or null when the text is not one or is out of range. */
    public static Integer toIntOrNull(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Long toLongOrNull(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String decodeUtf8(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
