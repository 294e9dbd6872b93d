// Stands in for the Flutter embedding's activity: it holds the engine's channel registry, and
// delivers a method call or a message to a channel by name, the part the Dart side plays on a device.
package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class FlutterHostActivity extends Activity {
    /** Channel name to its MethodCallHandler or MessageHandler. */
    public final Map<String, Object> channels = new HashMap<>();

    public final void setMethodCallHandler(String channel, MethodCallHandler handler) {
        channels.put(channel, handler);
    }

    public final void setMessageHandler(String channel, MessageHandler handler) {
        channels.put(channel, handler);
    }

    /**
     * Calls method on the channel's handler. A channel without a method handler answers
     * notImplemented, and an exception the handler throws answers an "error" error, as the engine
     * does.
     */
    public final void invokeMethod(String channel, String method, Object arguments, MethodResult result) {
        Object handler = channels.get(channel);
        if (!(handler instanceof MethodCallHandler)) {
            result.notImplemented();
            return;
        }
        try {
            ((MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    /** Sends a message to the channel's handler; a channel without one replies null. */
    public final void send(String channel, Object message, Reply reply) {
        Object handler = channels.get(channel);
        if (handler instanceof MessageHandler) {
            ((MessageHandler) handler).onMessage(message, reply);
        } else {
            reply.reply(null);
        }
    }
}
