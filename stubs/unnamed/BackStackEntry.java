// Stands in for AndroidX's BackStackRecord: a fragment transaction of a manager.
package unnamed;

import java.io.PrintWriter;

public class BackStackEntry {
    public final FragmentHost manager;
    public boolean addToBackStack;
    public boolean committed;
    public int index = -1;

    public BackStackEntry(FragmentHost manager) {
        this.manager = manager;
    }

    /** Prints the record's state, each line after the prefix; full is not needed for these fields. */
    public final void dump(String prefix, PrintWriter writer, boolean full) {
        writer.println(prefix + "mIndex=" + index + " mCommitted=" + committed + " mAddToBackStack=" + addToBackStack);
    }
}
