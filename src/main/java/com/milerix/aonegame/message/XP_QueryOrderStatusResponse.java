/*
 * Response message for command 1907 whose body carries a currency string and an amount. After a
 * 4-byte total-length prefix, the body holds the currency as a 4-byte length plus UTF-8 bytes,
 * then the amount as an 8-byte double. readBytes returns the bytes consumed and writeBytes the
 * bytes produced; each returns -1 after a caught exception.
 */
package com.milerix.aonegame.message;

public class XP_QueryOrderStatusResponse extends AoneMessage {

    public XP_QueryOrderStatusResponse()
    {
        super.number = 1907;

        AoneMessageRespHeader aoneMessageRespHeader = new AoneMessageRespHeader();

        aoneMessageRespHeader.cmdNum = (long)1907;

        super.header = aoneMessageRespHeader;

        super.body = new XP_QueryOrderStatusRespBody();
    }

    @Override
    public AoneMessageRespHeader header() {
        return (AoneMessageRespHeader)header;
    }
    public XP_QueryOrderStatusRespBody body() {
        return (XP_QueryOrderStatusRespBody)body;
    }


    public class XP_QueryOrderStatusRespBody implements AoneMessageBody{
        public String currency;
        public double amount;

        @Override
        public int readBytes(ByteBuffer recycleByteBuffer) {
            int _count = 0;
            try {
                int _body_length = (int) recycleByteBuffer.getUnsignedInt();
                _count += 4;
                // A declared length of 4 means an empty body, and both fields keep their prior
                // values.
                if (_count == _body_length) {
                    return _count;
                }

                int currency_len = (int) recycleByteBuffer.getUnsignedInt();
                currency = "";
                if (currency_len > 0) {
                    byte[] buffer = new byte[currency_len];
                    recycleByteBuffer.getBytes(buffer);
                    currency = new String(buffer, "utf-8");

                    _count += currency_len;
                }
                _count += 4;
                // Reading stops here when the length covers only the currency, which leaves amount
                // unchanged.
                if (_count == _body_length) {
                    return _count;
                }

                amount = recycleByteBuffer.getDouble();
                _count += 8;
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

                // currency must be non-null before writing; getBytes on null throws, the exception
                // is caught, and -1 is returned.
                byte[] currency_ = currency.getBytes("utf-8");
                recycleByteBuffer.putUnsignedInt( (long) currency_.length);
                recycleByteBuffer.putBytes(currency_);
                _count += 4 + currency_.length;

                recycleByteBuffer.putDouble(amount);
                // For example, currency "EUR" gives 4 + (4 + 3) + 8 = 19 as the stored length.
                _count += 8;

                int _mark_pos2 = recycleByteBuffer.position();
                recycleByteBuffer.resetPosition(_mark_pos);
                // The prefix is overwritten in place, and the next line moves the position back to
                // the end of the body.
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
