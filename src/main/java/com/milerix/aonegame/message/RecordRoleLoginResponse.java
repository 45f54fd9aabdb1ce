/*
 * Response message for command 1961 whose body is empty on the wire apart from a 4-byte length
 * prefix. The constructor pairs a response header carrying that command number with the body, and
 * header() and body() cast the base fields back to those types.
 */
package com.milerix.aonegame.message;

public class RecordRoleLoginResponse extends AoneMessage {

    public RecordRoleLoginResponse()
    {
        super.number = 1961;

        AoneMessageRespHeader aoneMessageRespHeader = new AoneMessageRespHeader();

        aoneMessageRespHeader.cmdNum = (long)1961;

        super.header = aoneMessageRespHeader;

        super.body = new RecordRoleLoginRespBody();
    }

    @Override
    public AoneMessageRespHeader header() {
        return (AoneMessageRespHeader)header;
    }
    public RecordRoleLoginRespBody body() {
        return (RecordRoleLoginRespBody)body;
    }


    public class RecordRoleLoginRespBody implements AoneMessageBody{

        @Override
        public int readBytes(ByteBuffer recycleByteBuffer) {
            int _count = 0;
            try {
                // This consumes the 4-byte length prefix. The method returns 4, or -1 if reading
                // throws.
                int _body_length = (int) recycleByteBuffer.getUnsignedInt();
                _count += 4;
            } catch (Exception e) {
                e.printStackTrace();
                _count = -1;
            }
            return _count;
        }

        @Override
        public int writeBytes(ByteBuffer recycleByteBuffer) {
            int _count = 0;
            try {
                int _mark_pos = recycleByteBuffer.position();
                // The placeholder is the only content, so the length written back into it is
                // always 4.
                recycleByteBuffer.putInt(0);
                _count += 4;

                int _mark_pos2 = recycleByteBuffer.position();
                recycleByteBuffer.resetPosition(_mark_pos);
                // The code jumps back to overwrite the placeholder and then restores the end
                // position.
                recycleByteBuffer.putUnsignedInt( (long) _count);
                recycleByteBuffer.resetPosition(_mark_pos2);
            } catch (Exception e) {
                e.printStackTrace();
                _count = -1;
            }
            return _count;
        }

    }
}
