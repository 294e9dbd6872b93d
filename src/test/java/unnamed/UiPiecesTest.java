/*
 * Robolectric tests for assorted UI support classes, each built directly with its fields set by
 * hand and observed through the shared seen list or through its own fields. They cover
 * back-callback registration driven by lifecycle events, committing a pending back-stack record,
 * window layout and insets listeners, the emoji attribute and glyph trie, and popup menu
 * callbacks. They also cover a runnable that does a different job for each integer kind it is
 * given, including a serial worker that runs queued tasks in batches.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.meldebex.signage_client.R;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.*;
import java.util.function.Consumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class UiPiecesTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every callback in a test appends here, so one list shows the order in which the calls
     * arrived.
     */
    final List<Object> seen = new ArrayList<>();

    @Test
    public void lifecycleEventsAddAndRemoveTheBackHandler() {
        BackDispatcher dispatcher = new BackDispatcher();
        LifecycleSource lifecycle = new LifecycleSource();
        FragmentBackHandler handler = new FragmentBackHandler(new FragmentHost());
        handler.isEnabled = true;
        new BackHandlerObserver(dispatcher, lifecycle, handler);
        // ON_START registers the handler with the dispatcher and marks enabled callbacks; ON_STOP
        // takes both back.
        lifecycle.handleEvent(null, LifecycleEvent.ON_START);
        assertTrue(dispatcher.callbackQueue.contains(handler) && dispatcher.hasEnabledCallbacks);
        lifecycle.handleEvent(null, LifecycleEvent.ON_STOP);
        assertTrue(dispatcher.callbackQueue.isEmpty() && !dispatcher.hasEnabledCallbacks);
        lifecycle.handleEvent(null, LifecycleEvent.ON_START);
        // ON_DESTROY also removes the observer from the lifecycle and clears the handler's
        // callbacks.
        lifecycle.handleEvent(null, LifecycleEvent.ON_DESTROY);
        assertTrue(dispatcher.callbackQueue.isEmpty() && lifecycle.observers.isEmpty() && handler.callbacks.isEmpty());
    }

    @Test
    public void backCancelledCommitsAndRunsThePendingRecord() {
        FragmentHost host = new FragmentHost();
        // The next back-stack index to hand out is 4.
        host.backStackIndex.set(4);
        BackStackEntry entry = host.pendingRecord = new BackStackEntry(host);
        entry.addToBackStack = true;
        // Cancelling back commits the pending record, gives it index 4, appends it to the back
        // stack and clears the pending slot.
        new FragmentBackHandler(host).handleOnBackCancelled();
        assertTrue(entry.committed && entry.index == 4 && host.pendingRecord == null);
        assertEquals(List.of(entry), host.backStack);
        // A record off the back stack takes no index.
        BackStackEntry other = host.pendingRecord = new BackStackEntry(host);
        new FragmentBackHandler(host).handleOnBackCancelled();
        // The counter stays at 5 and the back stack at one entry.
        assertTrue(other.index == -1 && host.backStackIndex.get() == 5 && host.backStack.size() == 1);
    }

    public static final class WindowComponent {
        /**
         * Holds registered listeners in a list so the test can call them directly and see their
         * removal.
         */
        public final List<Consumer<Object>> listeners = new ArrayList<>();

        public void addWindowLayoutInfoListener(Activity activity, Consumer<Object> listener) {
            listeners.add(listener);
        }

        public void removeWindowLayoutInfoListener(Consumer<Object> listener) {
            listeners.remove(listener);
        }
    }

    @Test
    public void layoutValuesReachTheCallbackUntilRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowComponent component = new WindowComponent();
        LayoutListenerRegistration registration = new WindowLayoutListenerRegistrar(getClass().getClassLoader())
                .registerLayoutListener(component, seen::add, activity, Runnable::run);
        // The value given to the component's listener reaches the callback unchanged.
        component.listeners.get(0).accept("folded");
        registration.remove();
        assertTrue(component.listeners.isEmpty());
        LayoutTracker tracker = new LayoutTracker();
        tracker.listener = (owner, layout) -> seen.add(owner == activity && !layout.isEmpty());
        // Feeding in a configuration gives the tracker's listener this activity and a non-empty
        // layout.
        new ConfigurationConsumer(tracker, activity).accept(activity.getResources().getConfiguration());
        assertEquals(List.of("folded", true), seen);
    }

    @Test
    public void insetsListenersAreSetAndTakenFromTheTags() {
        View view = new View(context);
        WindowInsets insets = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(1, 2, 3, 4)).build();
        WindowInsetsHelper.setWindowInsetsListener(view, (v, compat) -> {
            seen.add(compat.toWindowInsets());
            return new WindowInsetsCompat(WindowInsets.CONSUMED);
        });
        // The CONSUMED compat result is what the view's own dispatch returns.
        assertSame(WindowInsets.CONSUMED, view.dispatchApplyWindowInsets(insets));
        view.setTag(R.id.tag_window_insets_animation_callback, (View.OnApplyWindowInsetsListener) (v, i) -> {
            seen.add("tagged");
            return i;
        });
        // Clearing the listener leaves the tagged animation callback in charge, so both the view's
        // dispatch and the helper's dispatch call it.
        WindowInsetsHelper.setWindowInsetsListener(view, null);
        view.dispatchApplyWindowInsets(insets);
        WindowInsetsHelper.dispatchApplyWindowInsets(insets, view);
        // A view dispatching through the compat path keeps the listener it has.
        view.setTag(R.id.tag_compat_insets_dispatch, true);
        WindowInsetsHelper.setWindowInsetsListener(view, (v, compat) -> null);
        // Dispatch then reaches the tagged callback a third time.
        view.dispatchApplyWindowInsets(insets);
        assertEquals(List.of(insets, "tagged", "tagged", "tagged"), seen);
    }

    @Test
    public void emojiAttributeDefaultsToOnAndTheTrieHoldsGlyphs() {
        TextViewHelper helper = new TextViewHelper(new TextView(context));
        helper.loadFromAttributes(Robolectric.buildAttributeSet().addAttribute(R.attr.emojiCompatEnabled, "false").build(), 0);
        // An explicit false turns emoji support off.
        assertFalse(helper.helper.impl.enabled);
        helper.loadFromAttributes(Robolectric.buildAttributeSet().addAttribute(android.R.attr.fallbackLineSpacing, "false").build(), 0);
        // Attributes without the emoji flag turn it back on, so the default is enabled.
        assertTrue(helper.helper.impl.enabled);
        // The emoji trie holds two glyphs under their shared first code point.
        KeyTree root = new KeyTree(4);
        EmojiGlyph flag = new EmojiGlyph(0x1F1E9, 0x1F1EA), other = new EmojiGlyph(0x1F1E9, 0x2764);
        root.insert(flag, 0, 1);
        root.insert(other, 0, 1);
        KeyTree first = root.children.get(0x1F1E9);
        // The second code points key separate leaves under that one child, each leaf holding its
        // glyph.
        assertEquals(1, root.children.size());
        assertSame(flag, first.children.get(0x1F1EA).value);
        assertSame(other, first.children.get(0x2764).value);
    }

    @Test
    public void popupPassesSelectionAndListHoverToItsListener() {
        PopupMenuWindow popup = new PopupMenuWindow(context, null, 0);
        popup.menuListener = new MenuListener() {
            public void onItemSelected(MenuBuilder menu, MenuItem item) {
                seen.add(item);
            }

            public void onMenuItemHover(MenuBuilder menu, MenuItemImpl item) {
                seen.addAll(List.of(menu, item));
            }
        };
        MenuBuilder menu = new MenuBuilder();
        MenuItemImpl item = new MenuItemImpl(menu, "Open");
        ListView list = popup.getListView();
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, List.of(item)));
        // The list needs a layout so that the hover at 10,10 falls on the first row.
        list.layout(0, 0, 200, 200);
        // Hovering over a row reports the menu and the row's item to the listener.
        list.onHoverEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 10, 10, 0));
        MenuItem selected = new RoboMenuItem(1);
        popup.onItemSelected(menu, selected);
        assertEquals(List.of(menu, item, selected), seen);
    }

    @Test
    public void serialWorkerRunsQueuedTasksPastAFailureAndYieldsAfterSixteen() {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
        // A task's exception goes to this handler, which records its message, so the test sees the
        // failure while the worker keeps going.
        thread.setUncaughtExceptionHandler((t, e) -> seen.add(e.getMessage()));
        SerialDispatcher node = new SerialDispatcher(new TaskDispatcher() {
            public boolean isDispatchNeeded(SerialDispatcher serial) {
                return true;
            }

            // Recording the worker here shows it handed itself back for another pass instead of
            // running every task at once.
            public void dispatch(SerialDispatcher serial, MultiplexRunnable worker) {
                seen.add(worker);
            }
        });
        int[] ran = {0};
        // Nineteen tasks are queued behind the worker's own task.
        for (int i = 0; i < 19; i++) node.queue.add(() -> ran[0]++);
        MultiplexRunnable worker = new MultiplexRunnable(node, 5, (Runnable) () -> {
            throw new IllegalStateException("boom");
        });
        try {
            worker.run();
            assertEquals(List.of("boom", worker), seen);
            // The first pass runs sixteen tasks, the failing one plus 15 from the queue, then
            // re-dispatches itself.
            assertEquals(15, ran[0]);
            worker.run();
            // The second pass runs the remaining 4.
            assertEquals(19, ran[0]);
        } finally {
            // The previous handler is put back so other tests see the thread as it was.
            thread.setUncaughtExceptionHandler(previous);
        }
    }

    public static final class StopRecordingActivity extends Activity {
        boolean stopped;

        @Override
        protected void onStop() {
            super.onStop();
            stopped = true;
        }
    }

    @Test
    public void eachOtherKindDoesItsWork() {
        StopRecordingActivity activity = Robolectric.buildActivity(StopRecordingActivity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        MenuPopup popup = new MenuPopup(activity);
        popup.setContentView(new View(activity));
        popup.anchorView = anchor;
        MenuPresenter presenter = new MenuPresenter();
        presenter.menuView = anchor;
        presenter.postedOpenRunnable = () -> {};
        presenter.menu = new MenuModel();
        presenter.menu.callback = seen::add;
        // Kind 0 shows the overflow popup from the anchor, stores it on the presenter and clears
        // the posted open runnable.
        new MultiplexRunnable(presenter, 0, popup).run();
        assertTrue(popup.isShowing() && presenter.overflowPopup == popup && presenter.postedOpenRunnable == null);

        RecreationCallbacks callbacks = new RecreationCallbacks() {
            @Override
            public void onActivityCreated(Activity created, Bundle state) {
                seen.add(created);
            }
        };
        new MultiplexRunnable(activity, 1, callbacks).run();
        activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
        new MultiplexRunnable(callbacks, 2, activity.getApplication()).run();
        Robolectric.buildActivity(Activity.class).create();
        new MultiplexRunnable(activity.getActivityToken(), 3, ActivityThread.currentActivityThread()).run();
        // Kinds 1 to 3 together leave the callbacks tracking this activity and the activity
        // stopped.
        assertTrue(callbacks.currentActivity == activity && activity.stopped);

        TextView text = new TextView(activity);
        TimedQueue state = new TimedQueue(0);
        TextHelperState holder = new TextHelperState();
        holder.asyncFontPending = true;
        state.head = 700;
        state.times = new WeakReference<>(text);
        state.values = holder;
        TypefaceRequest request = new TypefaceRequest();
        request.handler = state;
        // Kind 4 sets the pending typeface on the weakly held text view.
        new MultiplexRunnable(Typeface.SERIF, 4, request).run();
        assertSame(holder.fontTypeface, text.getTypeface());

        // Kind 6 passes the value to the consumer.
        new MultiplexRunnable("value", 6, (ValueConsumer) seen::add).run();
        new MultiplexRunnable(new io.flutter.plugin.platform.a() {
            public void run() {
                seen.add("posted");
            }
        }, 7, anchor).run();
        // Kind 7 posts its work with a delay: nothing has run after 127 ms, and it runs once one
        // more millisecond passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(127));
        assertEquals(List.of(presenter.menu, "value"), seen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("posted", seen.get(2));
    }
}
