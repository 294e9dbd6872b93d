/*
 * Serves one message channel per instance, picked by kind, and routes each message to a
 * VideoPlayerHost operation. The operations are: 0 disposes every player, 1 creates a player, 2
 * creates a textured player, 3 disposes one player by id, 4 sets the mixWithOthers option, and any
 * other kind looks up an asset key. Every reply is a list, either the wrapped result or, on
 * failure, three strings: the exception's simple class name, its toString, and its cause with the
 * stack trace. Arguments are unpacked before each try block, so malformed messages throw to the
 * caller instead of producing an error reply.
 */
package unnamed;

import android.util.Log;
import android.util.LongSparseArray;

import java.util.List;

public final class MessageChannelHandler implements MessageHandler {
    public final int kind;
    public final VideoApi api;

    public MessageChannelHandler(VideoApi api, int kind) {
        this.kind = kind;
        this.api = api;
    }

    @Override
    public final void onMessage(Object message, Reply reply) {
        // index is only used by the kind 0 loop.
        int index = 0;
        switch (kind) {
            case 0:
                {
                    List list;
                    try {
                        // Every stored player is disposed before the map is cleared, so the map
                        // never keeps disposed handles.
                        LongSparseArray values = ((VideoPlayerHost) api).players;
                        for (; index < values.size(); index++) {
                            ((PlayerHandle) values.valueAt(index)).dispose();
                        }
                        values.clear();
                        // Operations without a return value reply with a wrapped null.
                        list = ObjectUtils.wrap(null);
                    } catch (Throwable e) {
                        // Error replies carry exactly three entries: simple class name,
                        // toString(), and "Cause: ..., Stacktrace: ..." text.
                        list = ArrayUtil.toList(new String[]{e.getClass().getSimpleName(), e.toString(),
                                StringJoin.join("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e))});
                    }
                    reply.reply(list);
                    return;
                }
            case 1:
                {
                    // getClass() throws NullPointerException for a null message; because this
                    // happens outside the try block, no reply is sent.
                    message.getClass();
                    Object first = ((List) message).get(0);
                    first.getClass();
                    // A first element that is not a CreateMessage throws ClassCastException here,
                    // also outside the try block.
                    CreateMessage request = (CreateMessage) first;
                    List list;
                    try {
                        list = ObjectUtils.wrap(((VideoPlayerHost) api).create(request));
                    } catch (Throwable e) {
                        list = ArrayUtil.toList(new String[]{e.getClass().getSimpleName(), e.toString(),
                                StringJoin.join("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e))});
                    }
                    reply.reply(list);
                    return;
                }
            case 2:
                {
                    message.getClass();
                    Object first = ((List) message).get(0);
                    first.getClass();
                    CreateMessage request = (CreateMessage) first;
                    List list;
                    try {
                        list = ObjectUtils.wrap(((VideoPlayerHost) api).createTextured(request));
                    } catch (Throwable e) {
                        list = ArrayUtil.toList(new String[]{e.getClass().getSimpleName(), e.toString(),
                                StringJoin.join("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e))});
                    }
                    reply.reply(list);
                    return;
                }
            case 3:
                {
                    message.getClass();
                    Object first = ((List) message).get(0);
                    first.getClass();
                    // The id must arrive boxed as a Long; an Integer would fail the cast.
                    long longValue = (Long) first;
                    List list;
                    try {
                        ((VideoPlayerHost) api).dispose(longValue);
                        list = ObjectUtils.wrap(null);
                    } catch (Throwable e) {
                        list = ArrayUtil.toList(new String[]{e.getClass().getSimpleName(), e.toString(),
                                StringJoin.join("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e))});
                    }
                    reply.reply(list);
                    return;
                }
            case 4:
                {
                    message.getClass();
                    Object first = ((List) message).get(0);
                    first.getClass();
                    boolean booleanValue = (Boolean) first;
                    List list;
                    try {
                        ((VideoPlayerHost) api).options.mixWithOthers = booleanValue;
                        list = ObjectUtils.wrap(null);
                    } catch (Throwable e) {
                        list = ArrayUtil.toList(new String[]{e.getClass().getSimpleName(), e.toString(),
                                StringJoin.join("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e))});
                    }
                    reply.reply(list);
                    return;
                }
            // Every kind other than 0 through 4 is treated as an asset lookup taking two string
            // arguments.
            default:
                {
                    message.getClass();
                    List arguments = (List) message;
                    Object firstObject = arguments.get(0);
                    firstObject.getClass();
                    String first = (String) firstObject;
                    // Only the first argument is null-checked, so the second may be null; a
                    // one-element list throws IndexOutOfBoundsException.
                    String second = (String) arguments.get(1);
                    List list;
                    try {
                        list = ObjectUtils.wrap(((VideoPlayerHost) api).lookupKeyForAsset(first, second));
                    } catch (Throwable e) {
                        list = ArrayUtil.toList(new String[]{e.getClass().getSimpleName(), e.toString(),
                                StringJoin.join("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e))});
                    }
                    reply.reply(list);
                    return;
                }
        }
    }
}
