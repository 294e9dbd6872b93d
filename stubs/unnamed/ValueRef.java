// Stands in for kotlin's Ref.ObjectRef: a variable a lambda writes and its caller reads.
package unnamed;

public final class ValueRef {
    public Object value;
}
