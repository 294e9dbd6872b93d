package unnamed;

/** Asks the vendor to reboot; true once the request went out without an exception. */
public final class VendorReboot implements VendorCall {
    @Override
    public final Object invoke(VendorController controller) {
        controller.reboot();
        return Boolean.TRUE;
    }
}
