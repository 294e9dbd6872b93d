package unnamed;

import kotlin.jvm.functions.Function1;

/** Writes a byte as lower-case hex with the given number of digits, zero-padded. */
public final class ByteTransform implements Function1<Byte, CharSequence> {
    public final int digits;

    public ByteTransform(int digits) {
        this.digits = digits;
    }

    @Override
    public CharSequence invoke(Byte value) {
        return String.format("%0" + digits + "x", value & 0xff);
    }
}
