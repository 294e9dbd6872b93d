// Stands in for the third library component a ComponentBundle holds.
package unnamed;

public interface TertiaryComponent {
}
