// Stands in for protobuf-lite's exception for a built message whose required fields are unset.
package unnamed;

public final class UninitializedException extends RuntimeException {
    public UninitializedException() {
        super("Message was missing required fields.");
    }
}
