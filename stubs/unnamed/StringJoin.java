// Stands in for kotlin's string templates: the parts joined as text.
package unnamed;

public final class StringJoin {
    public static String join(String first, Throwable second, String third, String fourth) {
        return first + second + third + fourth;
    }
}
