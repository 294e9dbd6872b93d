package unnamed;

/** Asks the vendor to reboot; true once the request went out without an exception. */
public final class VendorReboot implements VendorCall {
    /** the lambda class id the caller passes; it selects nothing here */
    public final int lambdaId;

    public VendorReboot(int lambdaId) {
        this.lambdaId = lambdaId;
    }

    @Override
    public final Object invoke(VendorController controller) {
        controller.reboot();
        return Boolean.TRUE;
    }
}
