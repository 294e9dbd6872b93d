package unnamed;

import java.io.File;

/**
 * A board vendor's controller of the device: GuardStore for boards driven by broadcasts,
 * XbhServiceClient for boards with the vendor's system services.
 */
public interface VendorController {
    void reboot();

    /** Asks the vendor to start the app of the package; true when it accepted. */
    boolean launchApp(String packageName);

    /** Asks the vendor to install the apk at path over the package; true when it accepted. */
    boolean installApp(String packageName, String path);

    /** Where the apk that an update replaces is kept, to roll back to. */
    File getPreviousApkFile();
}
