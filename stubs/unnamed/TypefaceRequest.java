// Stands in for AndroidX's font request callback: the handler a loaded typeface goes to.
package unnamed;

public final class TypefaceRequest {
    public Object handler;
}
