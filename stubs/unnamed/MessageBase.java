// Stands in for protobuf-lite's generated message base: a mutable flag, required fields and the generated hooks.
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class MessageBase {
    /** dynamicMethod ids: a fresh mutable message, a new builder for this message. */
    public static final int NEW_MUTABLE_INSTANCE = 3;
    public static final int NEW_BUILDER = 5;

    /** Marks a field the message needs set (non-null) before build accepts it. */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Required {
    }

    /** A new message is mutable until frozen. */
    public boolean mutable = true;

    /** The generated switch: NEW_MUTABLE_INSTANCE or NEW_BUILDER. */
    public abstract Object dynamicMethod(int method);

    public final boolean isMutable() {
        return mutable;
    }

    public final void markImmutable() {
        mutable = false;
    }

    public final MessageBase newMutableInstance() {
        return (MessageBase) dynamicMethod(NEW_MUTABLE_INSTANCE);
    }

    /** True when every Required field is set; the answer is not memoized here. */
    public static boolean isInitialized(MessageBase message, boolean memoize) {
        return SchemaRegistry.INSTANCE.schemaFor(message.getClass()).isInitialized(message);
    }
}
