/*
 * Tests a copy-on-write builder for generated messages using Note, a message with one required id
 * and a list of tags. Building freezes the message, and a later edit, or an edit on a clone, works
 * on a fresh copy while the frozen message keeps its values.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class MessageBuilderTest {
    public static final class Note extends MessageBase {
        /**
         * The default instance is frozen in the static block because the builder constructor
         * rejects a mutable default, as the last test checks.
         */
        static final Note DEFAULT = new Note();
        static {
            DEFAULT.markImmutable();
        }
        @Required public String id;
        public List<String> tags = new ArrayList<>();

        @Override
        public Object dynamicMethod(int method) {
            return method == NEW_BUILDER ? new Builder() : new Note();
        }
    }

    static final class Builder extends GeneratedMessageBuilder {
        Builder() {
            super(Note.DEFAULT);
        }

        Builder set(String id, String tag) {
            // The tests rely on this step to swap a frozen instance for an editable copy before
            // any field changes.
            ensureMutable();
            ((Note) instance).id = id;
            ((Note) instance).tags.add(tag);
            return this;
        }
    }

    @Test
    public void buildFreezesAndLaterEditsGoToACopy() {
        Builder builder = new Builder().set("a", "x");
        Note first = (Note) builder.build();
        assertFalse(first.isMutable());
        // Freezing also makes the tag list reject additions.
        assertThrows(UnsupportedOperationException.class, () -> first.tags.add("z"));
        Note second = (Note) builder.set("b", "y").build();
        assertNotSame(first, second);
        assertEquals("a", first.id);
        assertEquals(Arrays.asList("x"), first.tags);
        assertEquals("b", second.id);
        // The copy starts from the frozen message, so the earlier tag x is kept alongside y.
        assertEquals(Arrays.asList("x", "y"), second.tags);
    }

    @Test
    public void cloneSharesTheFrozenMessageUntilItsNextEdit() {
        Builder builder = new Builder().set("a", "x");
        Builder copy = (Builder) builder.clone();
        assertSame(builder.instance, copy.instance);
        copy.set("c", "y");
        assertEquals("a", ((Note) builder.build()).id);
        assertEquals("c", ((Note) copy.build()).id);
    }

    @Test
    public void rejectsMutableDefaultAndUnsetRequiredField() {
        assertThrows(IllegalArgumentException.class, () -> new GeneratedMessageBuilder(new Note()) {});
        Builder builder = new Builder();
        assertThrows(UninitializedException.class, builder::build);
        // buildPartial skips the required-field check yet still returns a frozen message.
        assertFalse(builder.buildPartial().isMutable());
    }
}
