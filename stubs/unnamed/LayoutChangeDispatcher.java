// Stands in for the window library's executor that layout values are delivered on.
package unnamed;

import java.util.concurrent.Executor;

public interface LayoutChangeDispatcher extends Executor {
}
