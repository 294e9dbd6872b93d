// Stands in for AndroidX's LogWriter: text written to it goes to logcat line by line.
package unnamed;

import android.util.Log;

import java.io.Writer;

public final class LogcatWriter extends Writer {
    public final StringBuilder line = new StringBuilder();

    @Override
    public final void write(char[] buffer, int offset, int count) {
        for (int i = offset; i < offset + count; i++) {
            if (buffer[i] == '\n') {
                flush();
            } else {
                line.append(buffer[i]);
            }
        }
    }

    /** Logs the text held since the last line end, if any. */
    @Override
    public final void flush() {
        if (line.length() > 0) {
            Log.d("FragmentManager", line.toString());
            line.setLength(0);
        }
    }

    @Override
    public final void close() {
        flush();
    }
}
