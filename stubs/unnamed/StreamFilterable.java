// Stands in for the media library's filterable manifest: a copy that keeps only the given stream keys.
package unnamed;

import java.util.List;

public interface StreamFilterable {
    Object copyWith(List streamKeys);
}
