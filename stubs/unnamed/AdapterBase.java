// Stands in for AndroidX WebKit's base of its boundary adapters.
package unnamed;

public abstract class AdapterBase {
}
