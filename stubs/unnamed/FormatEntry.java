// Stands in for the media library's format of one track in a manifest's track group.
package unnamed;

public final class FormatEntry {
}
