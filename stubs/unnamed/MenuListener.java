// Stands in for AndroidX's menu popup listener: told of the same selection and hover as the popup.
package unnamed;

public interface MenuListener extends HoverListener {
}
