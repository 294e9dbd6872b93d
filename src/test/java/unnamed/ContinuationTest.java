package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApiRegistrar;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContinuationTest {
    static final class Completion implements Continuation<Object> {
        Object value;

        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        public void resumeWith(Object value) {
            this.value = value;
        }
    }

    @Test
    public void fetchFrameResumesTheFetchWithItsValue() {
        Fetcher fetcher = (request, continuation) -> {
            FetchContinuation frame = (FetchContinuation) continuation;
            return frame.labelState < 0 ? "fetched " + frame.result : ContinuationFrame.SUSPENDED;
        };
        Completion completion = new Completion();
        new FetchContinuation(fetcher, completion).resumeWith("page");
        assertEquals("fetched page", completion.value);
    }

    @Test
    public void getStringReadsPreferencesAndAResumedFrameGetsItsValue() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("k", "stored").commit();
        SharedPreferencesAsyncApiRegistrar registrar = new SharedPreferencesAsyncApiRegistrar(context, "prefs");
        Completion completion = new Completion();
        assertEquals("stored", registrar.getString("k", null, completion));
        SharedPreferencesGetStringContinuation frame = new SharedPreferencesGetStringContinuation(registrar, completion);
        frame.resumeWith("received");
        assertEquals("received", completion.value);
        assertEquals(0, frame.labelState);
    }
}
