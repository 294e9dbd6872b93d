// Stands in for the media library's track id generator: ids from a first id by a step, format ids "<prefix>/<id>".
package unnamed;

public final class TrackIdSource {
    private final String prefix;
    private final int firstId;
    private final int step;
    public int trackId;
    public String formatId;

    public TrackIdSource(String prefix, int firstId, int step) {
        this.prefix = prefix;
        this.firstId = firstId;
        this.step = step;
    }

    /** Moves to the first id, then each step on. */
    public final void generateNewId() {
        trackId = formatId == null ? firstId : trackId + step;
        formatId = prefix + "/" + trackId;
    }

    /** Throws while no id has been generated. */
    public final void ensureInitialized() {
        Assertions.checkState(formatId != null);
    }
}
