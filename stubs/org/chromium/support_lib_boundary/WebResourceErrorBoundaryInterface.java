// Stands in for Chromium's support-library boundary interface of a web resource error.
package org.chromium.support_lib_boundary;

public interface WebResourceErrorBoundaryInterface {
}
