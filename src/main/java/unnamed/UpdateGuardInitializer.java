package unnamed;

import com.meldebex.signage_client.SupervisorService;

import kotlin.jvm.functions.Function0;

/** Builds the service's update guard on first use; none without a vendor controller. */
public final class UpdateGuardInitializer implements Function0 {
    public final SupervisorService service;

    public UpdateGuardInitializer(SupervisorService service) {
        this.service = service;
    }

    @Override
    public final Object invoke() {
        VendorController controller = service.vendorController;
        return controller == null ? null : new UpdateGuard(service, controller);
    }
}
