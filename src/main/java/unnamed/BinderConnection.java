package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

/** Hands the binder of a bound vendor service to the caller waiting on the latch. */
public final class BinderConnection implements ServiceConnection {
    public final ValueRef binderRef;
    public final CountDownLatch latch;
    public final XbhServiceClient client;

    public BinderConnection(ValueRef binderRef, CountDownLatch latch, XbhServiceClient client) {
        this.binderRef = binderRef;
        this.latch = latch;
        this.client = client;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        binderRef.value = binder;
        latch.countDown();
    }

    /** The cached proxy is dead with its service, so the next call binds again. */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        client.service = null;
    }
}
