// Stands in for the media library's timeline: the media's windows and periods, compared by identity.
package unnamed;

public final class MediaTimeline {
}
