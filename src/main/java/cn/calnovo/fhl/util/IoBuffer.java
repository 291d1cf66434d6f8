package cn.calnovo.fhl.util;

import java.nio.ByteBuffer;

/**
 * A ByteBuffer that is written at its position and read after flip. markWriteIndex keeps the
 * write position so that resetWriteIndex can go back to writing after a partial read.
 */
public class IoBuffer {

    public final ByteBuffer buf;
    private int writeIndex;

    private IoBuffer(ByteBuffer buf) {
        this.buf = buf;
    }

    /** Wraps the array: position 0, limit at its length. */
    public static IoBuffer wrap(byte[] bytes) {
        return new IoBuffer(ByteBuffer.wrap(bytes));
    }

    public void markWriteIndex() {
        writeIndex = buf.position();
    }

    /** Back to writing: the position returns to the marked write index, limit to capacity. */
    public void resetWriteIndex() {
        buf.limit(buf.capacity());
        buf.position(writeIndex);
    }

    public void flip() {
        buf.flip();
    }

    public byte readByte() {
        return buf.get();
    }

    public short readShort() {
        return buf.getShort();
    }

    public int remaining() {
        return buf.remaining();
    }

    public void readBytes(byte[] dst, int offset, int length) {
        buf.get(dst, offset, length);
    }

    /** Moves the unread bytes to the start and goes back to writing after them. */
    public void compact() {
        buf.compact();
    }
}
