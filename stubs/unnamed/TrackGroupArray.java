// Stands in for the media library's array of track groups of one renderer.
package unnamed;

public final class TrackGroupArray {
}
