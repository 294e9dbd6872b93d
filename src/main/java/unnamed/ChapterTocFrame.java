/*
 * Holds a chapter table-of-contents frame tagged CTOC. It keeps an element id, root and ordered
 * flags, the ids of its child elements and nested frames, and compares by value over all five
 * fields.
 */
package unnamed;

import java.util.Arrays;

/**
 * Chapter table of content ID3 frame.
 */
public final class ChapterTocFrame extends Id3Frame {

    public final String elementId;
    public final boolean isRoot;
    public final boolean isOrdered;
    public final String[] childElementIds;
    public final Id3Frame[] subFrames;

    public ChapterTocFrame(
            String elementId,
            boolean isRoot,
            boolean isOrdered,
            String[] childElementIds,
            Id3Frame[] subFrames) {
        super("CTOC");
        this.elementId = elementId;
        this.isRoot = isRoot;
        this.isOrdered = isOrdered;
        this.childElementIds = childElementIds;
        this.subFrames = subFrames;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ChapterTocFrame other = (ChapterTocFrame) obj;
        // Arrays.equals compares the child ids and sub-frames element by element, so two frames
        // built from distinct but equal arrays are equal.
        return isRoot == other.isRoot
                && isOrdered == other.isOrdered
                && elementId.equals(other.elementId)
                && Arrays.equals(childElementIds, other.childElementIds)
                && Arrays.equals(subFrames, other.subFrames);
    }

    @Override
    public int hashCode() {
        // Only the two flags and the element id go into the hash. Equal frames share these three
        // values, so the hash still agrees with equals.
        int result = 17;
        result = 31 * result + (isRoot ? 1 : 0);
        result = 31 * result + (isOrdered ? 1 : 0);
        result = 31 * result + elementId.hashCode();
        return result;
    }
}
