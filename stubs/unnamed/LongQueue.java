// Stands in for the media library's queue of longs: a ring of capacityMask + 1 slots, values[head] the first, values[tail] the last.
package unnamed;

import java.util.NoSuchElementException;

public final class LongQueue {
    public int head;
    public int tail;
    public int size;
    public long[] values;
    public int capacityMask;

    /** Adds at the tail; a full ring doubles first, unrolled so that head becomes 0. */
    public final void add(long value) {
        if (size == values.length) {
            long[] grown = new long[size * 2];
            for (int i = 0; i < size; i++) {
                grown[i] = values[(head + i) & capacityMask];
            }
            values = grown;
            head = 0;
            tail = size - 1;
            capacityMask = grown.length - 1;
        }
        tail = (tail + 1) & capacityMask;
        values[tail] = value;
        size++;
    }

    public final long removeFirst() {
        if (size == 0) {
            throw new NoSuchElementException();
        }
        long value = values[head];
        head = (head + 1) & capacityMask;
        size--;
        return value;
    }
}
