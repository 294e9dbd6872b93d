/*
 * Drives coroutine frames by hand, with a Completion that records what it is resumed with.
 * FetchContinuation is resumed directly around a fake Fetcher.
 * SharedPreferencesAsyncApiRegistrar.getString suspends, and resumes its caller only once the main
 * looper runs.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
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
        /**
         * Starts as a marker, so a missing resume differs from a resume with null.
         */
        Object value = "not resumed";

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
            // The fetcher answers only when labelState is negative, so "fetched page" shows that
            // resumeWith stored "page" as the result and moved the label before calling it again.
            return frame.labelState < 0 ? "fetched " + frame.result : ContinuationFrame.SUSPENDED;
        };
        Completion completion = new Completion();
        new FetchContinuation(fetcher, completion).resumeWith("page");
        assertEquals("fetched page", completion.value);
    }

    @Test
    public void getStringSuspendsAndResumesItsCallerThroughTheFrame() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("k", "stored").commit();
        SharedPreferencesAsyncApiRegistrar registrar = new SharedPreferencesAsyncApiRegistrar(context, "prefs");
        Completion completion = new Completion(), missing = new Completion();
        assertSame(ContinuationFrame.SUSPENDED, registrar.getString("k", null, completion));
        registrar.getString("none", null, missing);
        // Neither caller is resumed until the main looper runs.
        assertEquals("not resumed", completion.value);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("stored", completion.value);
        // A missing key resumes the caller with null.
        assertNull(missing.value);
    }
}
