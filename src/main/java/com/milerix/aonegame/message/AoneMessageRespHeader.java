/*
 * Encodes a response header as up to 12 bytes: a 4-byte length word, then the command number and
 * the result code, each 4 bytes. Writing reserves the length word and patches it with 12; reading
 * stops after any field that reaches the declared length.
 */
package com.milerix.aonegame.message;

/**
 * The header of a response: its command number and the result code, 0 on success.
 */
public class AoneMessageRespHeader implements AoneMessageBody{
    public long cmdNum;
    public int cmdResult;

    /**
     * Returns the bytes consumed or -1 on an exception; a declared length of 8 returns 8 and
     * leaves cmdResult unchanged, and 4 returns before cmdNum.
     */
    @Override
    public int readBytes(ByteBuffer recycleByteBuffer) {
        int result = -1;
        int _count = 0;
        try {
            int _body_length = (int) recycleByteBuffer.getUnsignedInt();
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            cmdNum = recycleByteBuffer.getUnsignedInt();
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            cmdResult = (int) recycleByteBuffer.getUnsignedInt();
            _count += 4;

            result = _count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int writeBytes(ByteBuffer recycleByteBuffer) {
        int result = -1;
        int _count = 0;
        try {
            int _mark_pos = recycleByteBuffer.position();
            recycleByteBuffer.putInt(0);
            _count += 4;

            recycleByteBuffer.putUnsignedInt(cmdNum);
            _count += 4;

            recycleByteBuffer.putUnsignedInt( (long) cmdResult);
            _count += 4;

            int _mark_pos2 = recycleByteBuffer.position();
            recycleByteBuffer.resetPosition(_mark_pos);
            recycleByteBuffer.putUnsignedInt( (long) _count);
            recycleByteBuffer.resetPosition(_mark_pos2);
            // result stays -1 if any put throws; otherwise it is 12.
            result = _count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
