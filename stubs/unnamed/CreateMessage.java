// Stands in for the video player plugin's create message: an asset (of a package) or a uri.
package unnamed;

public final class CreateMessage {
    public final String asset;
    public final String uri;
    public final String packageName;

    public CreateMessage(String asset, String uri, String packageName) {
        this.asset = asset;
        this.uri = uri;
        this.packageName = packageName;
    }
}
