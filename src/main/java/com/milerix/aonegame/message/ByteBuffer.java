package com.milerix.aonegame.message;

import java.util.Arrays;

/**
 * A growable big-endian byte buffer. Writing at the position grows the buffer as needed; reading
 * past the bytes written (or given) throws IndexOutOfBoundsException.
 */
public class ByteBuffer {
    private byte[] data;
    private int position;
    private int limit;

    public ByteBuffer() {
        data = new byte[256];
    }

    /** A buffer to read the given bytes from, from the start. */
    public ByteBuffer(byte[] bytes) {
        data = bytes;
        limit = bytes.length;
    }

    public int position() {
        return position;
    }

    public void resetPosition(int position) {
        this.position = position;
    }

    /** The count of bytes between the position and the end of what was written. */
    public int remaining() {
        return limit - position;
    }

    /** A copy of all bytes written. */
    public byte[] toBytes() {
        return Arrays.copyOf(data, limit);
    }

    public void put(byte value) {
        ensure(1);
        data[position] = value;
        moved(1);
    }

    public byte get() {
        check(1);
        return data[position++];
    }

    public void putInt(int value) {
        ensure(4);
        data[position] = (byte) (value >>> 24);
        data[position + 1] = (byte) (value >>> 16);
        data[position + 2] = (byte) (value >>> 8);
        data[position + 3] = (byte) value;
        moved(4);
    }

    /** Writes the low 32 bits of value. */
    public void putUnsignedInt(long value) {
        putInt((int) value);
    }

    public long getUnsignedInt() {
        check(4);
        long value = ((data[position] & 0xFFL) << 24) | ((data[position + 1] & 0xFFL) << 16)
                | ((data[position + 2] & 0xFFL) << 8) | (data[position + 3] & 0xFFL);
        position += 4;
        return value;
    }

    public void putDouble(double value) {
        long bits = Double.doubleToLongBits(value);
        putInt((int) (bits >>> 32));
        putInt((int) bits);
    }

    public double getDouble() {
        long high = getUnsignedInt();
        return Double.longBitsToDouble((high << 32) | getUnsignedInt());
    }

    public void putBytes(byte[] bytes) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, position, bytes.length);
        moved(bytes.length);
    }

    /** Fills bytes from the position. */
    public void getBytes(byte[] bytes) {
        check(bytes.length);
        System.arraycopy(data, position, bytes, 0, bytes.length);
        position += bytes.length;
    }

    private void ensure(int count) {
        if (position + count > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, position + count));
        }
    }

    private void moved(int count) {
        position += count;
        if (position > limit) {
            limit = position;
        }
    }

    private void check(int count) {
        if (count < 0 || position + count > limit) {
            throw new IndexOutOfBoundsException("read of " + count + " bytes at " + position + " past " + limit);
        }
    }
}
