package unnamed;

import com.meldebex.signage_client.SupervisorService;

/** Asks the vendor to start the player, the app of the service's package. */
public final class ActionLauncher implements VendorCall {
    /** the lambda class id the caller passes; it selects nothing here */
    public final int lambdaId;
    public final SupervisorService service;

    public ActionLauncher(int lambdaId, SupervisorService service) {
        this.lambdaId = lambdaId;
        this.service = service;
    }

    @Override
    public final Object invoke(VendorController controller) {
        return controller.launchApp(service.getPackageName());
    }
}
