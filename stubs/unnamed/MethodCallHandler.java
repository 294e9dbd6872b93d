// Stands in for the Flutter method channel's handler.
package unnamed;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result) throws Exception;
}
