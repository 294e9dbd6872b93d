// Stands in for kotlin's ArrayDeque<Long>: a growing ring of boxed values, the first at elements[head].
package unnamed;

import java.util.Arrays;
import java.util.NoSuchElementException;

public final class LongDeque {
    public Object[] elements = new Object[8];
    public int head;
    public int size;

    public final void addLast(Long value) {
        if (size == elements.length) {
            // The full ring doubles here, while kotlin's ArrayDeque grows its array by about half.
            Object[] grown = new Object[size * 2];
            for (int i = 0; i < size; i++) {
                grown[i] = elements[(head + i) % size];
            }
            elements = grown;
            head = 0;
        }
        elements[(head + size) % elements.length] = value;
        size++;
    }

    public final Long removeFirst() {
        if (size == 0) {
            throw new NoSuchElementException("ArrayDeque is empty.");
        }
        Long first = (Long) elements[head];
        elements[head] = null;
        head = (head + 1) % elements.length;
        size--;
        return first;
    }

    public final void clear() {
        Arrays.fill(elements, null);
        head = 0;
        size = 0;
    }

    public final boolean isEmpty() {
        return size == 0;
    }
}
