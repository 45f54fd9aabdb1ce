/*
 * Response message for command 1803. The constructor pairs a response header carrying that command
 * number with a body holding one boolean flag, and header() and body() cast the shared base fields
 * back to those types. The body is encoded as a 4-byte length prefix followed by a single byte for
 * the flag.
 */
package com.milerix.aonegame.message;

public class QueryIsEnableLocalPayResponse extends AoneMessage {

    public QueryIsEnableLocalPayResponse()
    {
        super.number = 1803;

        AoneMessageRespHeader aoneMessageRespHeader = new AoneMessageRespHeader();

        aoneMessageRespHeader.cmdNum = (long)1803;

        super.header = aoneMessageRespHeader;

        super.body = new QueryIsEnableLocalPayRespBody();
    }

    @Override
    public AoneMessageRespHeader header() {
        return (AoneMessageRespHeader)header;
    }
    public QueryIsEnableLocalPayRespBody body() {
        return (QueryIsEnableLocalPayRespBody)body;
    }


    public class QueryIsEnableLocalPayRespBody implements AoneMessageBody{
        public boolean is_enable;

        @Override
        public int readBytes(ByteBuffer recycleByteBuffer) {
            int _count = 0;
            try {
                int _body_length = (int) recycleByteBuffer.getUnsignedInt();
                _count += 4;
                // A declared length of 4 means the body holds only its prefix, so is_enable keeps
                // its previous value, which is false on a fresh body.
                if (_count == _body_length) {
                    return _count;
                }

                // Any nonzero byte reads as true, and the writer emits only 1 or 0.
                is_enable = recycleByteBuffer.get() != 0;
                _count += 1;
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
                // This placeholder is overwritten once the size is known. The length counts its
                // own 4 bytes, so a successful write always stores 5.
                recycleByteBuffer.putInt(0);
                _count += 4;

                recycleByteBuffer.put((byte) (is_enable ? 1 : 0));
                _count += 1;

                int _mark_pos2 = recycleByteBuffer.position();
                // The code jumps back to the reserved slot to write the total, then restores the
                // end position so later writes continue after the body.
                recycleByteBuffer.resetPosition(_mark_pos);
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
