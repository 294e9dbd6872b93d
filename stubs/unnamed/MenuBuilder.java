// Stands in for AndroidX's MenuBuilder: the menu its items belong to.
package unnamed;

public class MenuBuilder {
}
