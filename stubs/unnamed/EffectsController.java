// Stands in for AndroidX's SpecialEffectsController: a fragment container's animation controller.
package unnamed;

public class EffectsController {
}
