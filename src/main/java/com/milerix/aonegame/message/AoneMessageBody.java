package com.milerix.aonegame.message;

/**
 * A part of a message that reads itself from and writes itself to a ByteBuffer. Both return the
 * count of bytes read or written, or -1 on failure.
 */
public interface AoneMessageBody {
    public int readBytes(ByteBuffer recycleByteBuffer);

    public int writeBytes(ByteBuffer recycleByteBuffer);
}
