/*
 * Serves two unrelated roles, because times and values are typed Object and each role casts them
 * differently. As a queue it is a synchronized ring buffer of time-stamped values that doubles its
 * capacity when full: push appends, poll takes the oldest entry, and pollUntil drains every entry
 * due by a given time. As a typeface request, applyTypeface reads values as a TextHelperState and
 * times as a WeakReference to a TextView, and reuses head and count as a weight and flag bits. An
 * instance can therefore be used in only one role.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.WeakHashMap;

public final class TimedQueue {
    /**
     * In the queue role, head is the slot of the oldest entry and count is the number of stored
     * entries.
     */
    public int head;
    public int count;
    public Object times;
    public Object values;

    public TimedQueue() {
        // The queue starts with room for 10 entries.
        times = new long[10];
        values = new Object[10];
    }

    public void push(long time, Object value) {
        synchronized (this) {
            int count = this.count;
            // If the new time is not later than the newest stored time, the whole queue is dropped
            // before inserting. Example: with times 5 and 7 stored, pushing 6 leaves only 6 in the
            // queue.
            if (count > 0) {
                int last = (this.head + count - 1) % ((Object[]) this.values).length;
                if (time <= ((long[]) times)[last]) {
                    this.head = 0;
                    this.count = 0;
                    Arrays.fill((Object[]) this.values, null);
                }
            }
            // Growing first guarantees a free slot at the computed index.
            grow();
            int start = this.head;
            int n = this.count;
            Object[] vs = (Object[]) this.values;
            // Example: with head 8, count 3 and length 10, the new entry goes to slot 1.
            int index = (start + n) % vs.length;
            ((long[]) times)[index] = time;
            vs[index] = value;
            this.count = n + 1;
        }
    }

    public void postToMain() {
        new Handler(Looper.getMainLooper()).post(new MainThreadTask());
    }

    /**
     * Only grows when full, and unrolls the wrapped contents so that head becomes 0. Example:
     * length 10 with head 7 copies slots 7 through 9 to positions 0 through 2, then slots 0
     * through 6 to positions 3 through 9, in arrays of length 20. Callers hold the lock, as push
     * does.
     */
    public void grow() {
        int length = ((Object[]) values).length;
        if (count < length) {
            return;
        }
        int newLength = length * 2;
        long[] newTimes = new long[newLength];
        Object[] newValues = new Object[newLength];
        int start = this.head;
        int tail = length - start;
        System.arraycopy(times, start, newTimes, 0, tail);
        System.arraycopy(values, start, newValues, 0, tail);
        if (start > 0) {
            System.arraycopy(times, 0, newTimes, tail, start);
            System.arraycopy(values, 0, newValues, tail, start);
        }
        times = newTimes;
        values = newValues;
        this.head = 0;
    }

    public void applyTypeface(Typeface typeface) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int head = this.head;
            if (head != -1) {
                // On API 28 and above, a head other than -1 is applied as the weight, and the bit
                // with value 2 in count becomes the boolean argument.
                typeface = TypefaceWeights.create(typeface, head, (count & 2) != 0);
            }
        }
        TextHelperState holder = (TextHelperState) this.values;
        Reference ref = (WeakReference) this.times;
        // The typeface is only applied while an async font is still pending. The TextView is held
        // weakly and is skipped if it has been collected.
        if (holder.asyncFontPending) {
            holder.fontTypeface = typeface;
            TextView view = (TextView) ref.get();
            if (view != null) {
                WeakHashMap map = ViewRegistry.viewMap;
                boolean attachedToWindow = view.isAttachedToWindow();
                int style = holder.style;
                // An attached view gets the change posted to run on its own thread, while a
                // detached view is updated directly.
                if (attachedToWindow) {
                    view.post(new TypefaceApplier(view, typeface, style));
                    return;
                }
                view.setTypeface(typeface, style);
            }
        }
    }

    public synchronized Object poll() {
        return count == 0 ? null : removeFirst();
    }

    public synchronized Object pollUntil(long time) {
        Object value = null;
        // Compares by subtraction and returns the last value removed, or null if nothing is due.
        // Example: with times 1, 3 and 8 stored, pollUntil(5) removes the first two entries and
        // returns the value stored at time 3.
        while (count > 0 && time - ((long[]) times)[head] >= 0L) {
            value = removeFirst();
        }
        return value;
    }

    /**
     * Not synchronized itself; poll and pollUntil call it while holding the lock. Only the value
     * slot is cleared; the time slot is left as it is.
     */
    public Object removeFirst() {
        Assertions.checkState(count > 0);
        Object[] array = (Object[]) this.values;
        int start = this.head;
        Object value = array[start];
        array[start] = null;
        this.head = (start + 1) % array.length;
        count--;
        return value;
    }

    public synchronized int size() {
        return count;
    }

    /**
     * Neither times nor values is set here, so this constructor does not prepare the ring buffer.
     */
    public TimedQueue(int capacity) {}
}
