/*
 * Holds a mutable value and a listener, both unset until assigned.
 */
package unnamed;

public final class TagHolder {
    public Object value;
    public TagListener listener;
}
