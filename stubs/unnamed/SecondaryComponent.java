// Stands in for the second library component a ComponentBundle holds.
package unnamed;

public interface SecondaryComponent {
}
