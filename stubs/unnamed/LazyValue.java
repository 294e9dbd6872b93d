// Stands in for kotlin's lazy { }: a value computed on first use and then kept.
package unnamed;

import kotlin.jvm.functions.Function0;

public final class LazyValue {
    public Function0 initializer;
    public Object value;
    public boolean computed;

    public LazyValue(Function0 initializer) {
        this.initializer = initializer;
    }

    /** The value, computed once across threads on the first call; a null result is kept too. */
    public final synchronized Object get() {
        if (!computed) {
            value = initializer.invoke();
            computed = true;
            initializer = null;
        }
        return value;
    }
}
