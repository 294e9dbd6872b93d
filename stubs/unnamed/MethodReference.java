// Stands in for Kotlin's bound function reference: calls the named no-argument method on its receiver.
package unnamed;

import java.lang.reflect.InvocationTargetException;

public final class MethodReference implements BackCallback {
    public final Object receiver;
    public final Class<?> owner;
    public final String name;

    /** The other arguments describe the reference; calling it needs only these three. */
    public MethodReference(int arity, Object receiver, Class<?> owner, String name, String signature, int flags, int kind) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
    }

    @Override
    public final void invoke() {
        try {
            owner.getMethod(name).invoke(receiver);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
