// Stands in for the libraries' throw helpers: a state that can't be, and a rejected argument.
package unnamed;

public final class Failures {
    public static void fail() {
        throw new IllegalStateException();
    }

    public static void failWith(String message) {
        throw new IllegalArgumentException(message);
    }
}
