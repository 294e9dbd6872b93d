/*
 * Sets whether activity options share the caller's identity with the launched activity.
 */
package unnamed;

import android.app.ActivityOptions;

public abstract class ShareIdentityHelper {
   public static void applyShareIdentity(ActivityOptions options, boolean enabled) {
      options.setShareIdentityEnabled(enabled);
   }
}
