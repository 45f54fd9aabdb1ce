/*
 * Holds the reply for command 1901, whose body carries only pay_no as a length-prefixed UTF-8
 * string behind a 4-byte self-inclusive total. The constructor wires a response header and a
 * PayRespBody so that header() and body() can cast.
 */
package com.milerix.aonegame.message;

public class PayResponse extends AoneMessage {

    public PayResponse()
    {
        super.number = 1901;

        AoneMessageRespHeader aoneMessageRespHeader = new AoneMessageRespHeader();

        aoneMessageRespHeader.cmdNum = (long)1901;

        super.header = aoneMessageRespHeader;

        super.body = new PayRespBody();
    }

    @Override
    public AoneMessageRespHeader header() {
        return (AoneMessageRespHeader)header;
    }
    public PayRespBody body() {
        return (PayRespBody)body;
    }


    public class PayRespBody implements AoneMessageBody{
        public String pay_no;

        @Override
        public int readBytes(ByteBuffer recycleByteBuffer) {
            // Failure is signalled by setting _count to -1 in the catch, so the same variable
            // carries either the size or -1.
            int _count = 0;
            try {
                int _body_length = (int) recycleByteBuffer.getUnsignedInt();
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                // A body whose prefix is 4 returns before this point and leaves pay_no at its
                // prior value; a length of 0 gives "".
                int pay_no_len = (int) recycleByteBuffer.getUnsignedInt();
                pay_no = "";
                if (pay_no_len > 0) {
                    byte[] buffer = new byte[pay_no_len];
                    recycleByteBuffer.getBytes(buffer);
                    pay_no = new String(buffer, "utf-8");

                    _count += pay_no_len;
                }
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
                recycleByteBuffer.putInt(0);
                _count += 4;

                // For example, pay_no "A1B2" yields 4 + 4 + 4 = 12 bytes.
                byte[] pay_no_ = pay_no.getBytes("utf-8");
                recycleByteBuffer.putUnsignedInt( (long) pay_no_.length);
                recycleByteBuffer.putBytes(pay_no_);
                _count += 4 + pay_no_.length;

                int _mark_pos2 = recycleByteBuffer.position();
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
