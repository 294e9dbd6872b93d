// Stands in for the media library's parsable byte array: bytes read from a position up to a limit.
package unnamed;

public final class ParsableBytes {
    public final byte[] data;
    public int position;
    public int limit;

    public ParsableBytes(int size) {
        data = new byte[size];
        limit = size;
    }

    public final int bytesLeft() {
        return limit - position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    /** Copies length bytes into buffer at offset and moves past them. */
    public final void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }

    /** Reads four bytes as a big-endian int. */
    public final int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 8 | data[position++] & 255;
        }
        return value;
    }
}
