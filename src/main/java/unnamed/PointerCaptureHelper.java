/*
 * Forwards a pointer capture change to a window callback as a static helper.
 */
package unnamed;

import android.view.Window;

public abstract class PointerCaptureHelper {
   public static void dispatchPointerCaptureChanged(Window.Callback callback, boolean hasCapture) {
      callback.onPointerCaptureChanged(hasCapture);
   }
}
