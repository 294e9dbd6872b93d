// Stands in for the first library component a ComponentBundle holds.
package unnamed;

public interface PrimaryComponent {
}
