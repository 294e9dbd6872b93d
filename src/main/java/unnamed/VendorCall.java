package unnamed;

/** One request to the vendor controller; callVendor reads its result as a Boolean. */
public interface VendorCall {
    Object invoke(VendorController controller) throws Exception;
}
