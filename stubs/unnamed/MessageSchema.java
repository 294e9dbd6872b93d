// Stands in for protobuf-lite's message schema: the message's own fields, read by reflection.
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MessageSchema {
    public final List<Field> fields = new ArrayList<>();

    public MessageSchema(Class<?> messageClass) {
        for (Field field : messageClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
    }

    /** Freezes the message's lists. */
    public final void makeImmutable(MessageBase message) {
        for (Field field : fields) {
            Object value = get(field, message);
            if (value instanceof List) {
                set(field, message, Collections.unmodifiableList((List<?>) value));
            }
        }
    }

    /** Copies each set field of source into target; lists are appended into a new mutable list. */
    public final void mergeFrom(MessageBase target, MessageBase source) {
        for (Field field : fields) {
            Object value = get(field, source);
            if (value instanceof List) {
                Object current = get(field, target);
                List<Object> merged = current == null ? new ArrayList<>() : new ArrayList<>((List<?>) current);
                merged.addAll((List<?>) value);
                value = merged;
            }
            // Primitive fields are never null, so each is copied even when zero, and nested
            // messages are replaced, unlike protobuf-lite, which merges only set fields and merges
            // nested messages.
            if (value != null) {
                set(field, target, value);
            }
        }
    }

    public final boolean isInitialized(MessageBase message) {
        for (Field field : fields) {
            if (field.isAnnotationPresent(MessageBase.Required.class) && get(field, message) == null) {
                return false;
            }
        }
        return true;
    }

    private static Object get(Field field, Object message) {
        try {
            return field.get(message);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object message, Object value) {
        try {
            field.set(message, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
