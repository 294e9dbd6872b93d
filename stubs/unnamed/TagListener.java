// Stands in for the listener a view tag holder keeps beside its value.
package unnamed;

public interface TagListener {
}
