// Stands in for kotlin's string template of one int between two texts.
package unnamed;

public final class MessageFormatter {
    public static String wrap(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
