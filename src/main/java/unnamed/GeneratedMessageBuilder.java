/*
 * Builds messages on a mutable working copy created from an immutable default instance.
 * buildPartial freezes that working copy in place through its schema and returns the same object.
 * ensureMutable replaces a frozen copy with a fresh mutable one holding the same fields, so it has
 * to run before editing a builder that has already built. build adds a required-fields check on
 * top of buildPartial.
 */
package unnamed;

public abstract class GeneratedMessageBuilder implements Cloneable {
    public final MessageBase defaultInstance;
    public MessageBase instance;

    public GeneratedMessageBuilder(MessageBase defaultInstance) {
        this.defaultInstance = defaultInstance;
        // A mutable default would be shared by every builder that starts from it, so the
        // constructor rejects one.
        if (defaultInstance.isMutable()) {
            Failures.failWith("Default instance must be immutable.");
            throw null;
        }
        instance = defaultInstance.newMutableInstance();
    }

    public final MessageBase build() {
        MessageBase result = buildPartial();
        // Checks the frozen result, so a message with missing required fields is still frozen when
        // UninitializedException is thrown.
        if (!MessageBase.isInitialized(result, true)) {
            throw new UninitializedException();
        }
        return result;
    }

    public final MessageBase buildPartial() {
        boolean mutable = this.instance.isMutable();
        MessageBase message = this.instance;
        // An instance that is already frozen is returned as-is, so repeated calls yield the same
        // object.
        if (!mutable) {
            return message;
        }
        SchemaRegistry registry = SchemaRegistry.INSTANCE;
        registry.schemaFor(message.getClass()).makeImmutable(message);
        message.markImmutable();
        return this.instance;
    }

    public final void ensureMutable() {
        if (!this.instance.isMutable()) {
            MessageBase fresh = defaultInstance.newMutableInstance();
            MessageBase old = this.instance;
            SchemaRegistry registry = SchemaRegistry.INSTANCE;
            // Copies the frozen message's fields into the new mutable instance and leaves the
            // built message untouched.
            registry.schemaFor(fresh.getClass()).mergeFrom(fresh, old);
            this.instance = fresh;
        }
    }

    @Override
    public final Object clone() {
        // The copy shares the frozen message, and this builder's own instance is frozen by the
        // same call, so both builders go through ensureMutable before further edits.
        GeneratedMessageBuilder copy = (GeneratedMessageBuilder) defaultInstance.dynamicMethod(MessageBase.NEW_BUILDER);
        copy.instance = buildPartial();
        return copy;
    }
}
