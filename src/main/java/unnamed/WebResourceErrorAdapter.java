/*
 * Holds two forms of a web resource error: the support library boundary interface and the platform
 * object.
 */
package unnamed;

import android.webkit.WebResourceError;

import org.chromium.support_lib_boundary.WebResourceErrorBoundaryInterface;

public final class WebResourceErrorAdapter extends AdapterBase {

    public WebResourceErrorBoundaryInterface mBoundaryInterface;
    public WebResourceError mPlatformObject;
}
