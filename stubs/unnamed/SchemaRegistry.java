// Stands in for protobuf-lite's schema registry: one schema per message class.
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class SchemaRegistry {
    public static final SchemaRegistry INSTANCE = new SchemaRegistry();
    public final ConcurrentHashMap<Class<?>, MessageSchema> schemas = new ConcurrentHashMap<>();

    public final MessageSchema schemaFor(Class<?> messageClass) {
        return schemas.computeIfAbsent(messageClass, MessageSchema::new);
    }
}
