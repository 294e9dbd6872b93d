package unnamed;

import kotlin.jvm.functions.Function0;

/** The app's lambdas without arguments, told apart by kind; kind 2 gives an XbhServiceClient's previous apk file. */
public final class IndexedFunction implements Function0<Object> {
    public final int kind;
    public final Object target;

    public IndexedFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        if (kind == 2) {
            // The same file as GuardStore's: "armUpdateGuard" keeps the previous apk through a
            // GuardStore on every board, and the supervisor's guard must find it there.
            return new GuardStore(((XbhServiceClient) target).context).getPreviousApkFile();
        }
        throw new IllegalStateException("no function of kind " + kind);
    }
}
