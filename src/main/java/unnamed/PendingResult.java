package unnamed;

/** An overlay permission request that waits for its answer. */
public final class PendingResult {
    public final MethodResult result;

    public PendingResult(MethodResult result) {
        this.result = result;
    }
}
