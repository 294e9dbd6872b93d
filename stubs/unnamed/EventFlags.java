// Stands in for the media library's flags of the events that happened in one player iteration.
package unnamed;

public final class EventFlags {
}
