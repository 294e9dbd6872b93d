// Stands in for the media library's content protection element of a manifest.
package unnamed;

public final class ProtectionInfo {
}
