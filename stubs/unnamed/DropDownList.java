// Stands in for AndroidX's DropDownListView base: the list a popup shows, which may take focus from the window.
package unnamed;

import android.content.Context;
import android.widget.ListView;

public class DropDownList extends ListView {
    public final boolean hijackFocus;

    public DropDownList(Context context, boolean hijackFocus) {
        super(context);
        this.hijackFocus = hijackFocus;
    }
}
