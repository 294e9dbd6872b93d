package unnamed;

import com.meldebex.signage_client.SupervisorService;

/** Asks the vendor to start the player, the app of the service's package. */
public final class ActionLauncher implements VendorCall {
    public final SupervisorService service;

    public ActionLauncher(SupervisorService service) {
        this.service = service;
    }

    @Override
    public final Object invoke(VendorController controller) {
        return controller.launchApp(service.getPackageName());
    }
}
