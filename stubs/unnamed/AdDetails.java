// Stands in for the media library's per-group ad state held by an AdPlaybackState.
package unnamed;

public final class AdDetails {
}
