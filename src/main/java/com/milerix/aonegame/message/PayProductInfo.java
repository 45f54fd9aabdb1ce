/*
 * Converts one product record to and from the ByteBuffer as a length-prefixed body. The body is a
 * 4-byte unsigned total that counts itself, then id, name and describe, then amount as a double,
 * then currency, then amount_usd as a double, then coin as a 4-byte unsigned value, then type.
 * Each string is UTF-8 and preceded by its own 4-byte length. writeBytes emits the fields in this
 * fixed order and readBytes consumes them in the same order, so the two must change together.
 * QueryChannelConfigResponse reads and writes a list of these inside its own body.
 */
package com.milerix.aonegame.message;

/**
 * One product of the channel config reply. name and describe are JSON objects keyed by language,
 * as AoneProductInfo reads them.
 */
public class PayProductInfo implements AoneMessageBody{
    public String id;
    public String name;
    public String describe;
    public double amount;
    public String currency;
    public double amount_usd;
    /**
     * Carried on the wire as a 4-byte unsigned value, so only 0 to 4294967295 round-trip.
     */
    public long coin;
    public String type;

    @Override
    public int readBytes(ByteBuffer recycleByteBuffer) {
        // Stays -1 unless every field is read or an early return fires, so an exception anywhere
        // makes the method return -1.
        int result = -1;
        int _count = 0;
        try {
            // The prefix includes its own 4 bytes. Comparing _count against it after each field
            // lets a shorter body end after any whole field, and fields not reached keep their
            // previous values. With all strings empty, a full body is 4+4+4+4+8+4+8+4+4 = 44.
            int _body_length = (int) recycleByteBuffer.getUnsignedInt();
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            int id_len = (int) recycleByteBuffer.getUnsignedInt();
            // A zero length leaves an empty string rather than null. The 4 bytes of the length
            // itself are added after the if, whatever the length.
            id = "";
            if (id_len > 0) {
                byte[] buffer = new byte[id_len];
                recycleByteBuffer.getBytes(buffer);
                id = new String(buffer, "utf-8");

                _count += id_len;
            }
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            int name_len = (int) recycleByteBuffer.getUnsignedInt();
            name = "";
            if (name_len > 0) {
                byte[] buffer = new byte[name_len];
                recycleByteBuffer.getBytes(buffer);
                name = new String(buffer, "utf-8");

                _count += name_len;
            }
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            int describe_len = (int) recycleByteBuffer.getUnsignedInt();
            describe = "";
            if (describe_len > 0) {
                byte[] buffer = new byte[describe_len];
                recycleByteBuffer.getBytes(buffer);
                describe = new String(buffer, "utf-8");

                _count += describe_len;
            }
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            amount = recycleByteBuffer.getDouble();
            _count += 8;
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
            if (_count == _body_length) {
                return _count;
            }

            amount_usd = recycleByteBuffer.getDouble();
            _count += 8;
            if (_count == _body_length) {
                return _count;
            }

            coin = recycleByteBuffer.getUnsignedInt();
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            int type_len = (int) recycleByteBuffer.getUnsignedInt();
            type = "";
            if (type_len > 0) {
                byte[] buffer = new byte[type_len];
                recycleByteBuffer.getBytes(buffer);
                type = new String(buffer, "utf-8");

                _count += type_len;
            }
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
            // Remember where the body starts and reserve 4 bytes there, because the total is only
            // known after every field is written.
            int _mark_pos = recycleByteBuffer.position();
            recycleByteBuffer.putInt(0);
            _count += 4;

            byte[] id_ = id.getBytes("utf-8");
            recycleByteBuffer.putUnsignedInt( (long) id_.length);
            recycleByteBuffer.putBytes(id_);
            _count += 4 + id_.length;

            byte[] name_ = name.getBytes("utf-8");
            recycleByteBuffer.putUnsignedInt( (long) name_.length);
            recycleByteBuffer.putBytes(name_);
            _count += 4 + name_.length;

            byte[] describe_ = describe.getBytes("utf-8");
            recycleByteBuffer.putUnsignedInt( (long) describe_.length);
            recycleByteBuffer.putBytes(describe_);
            _count += 4 + describe_.length;

            recycleByteBuffer.putDouble(amount);
            _count += 8;

            byte[] currency_ = currency.getBytes("utf-8");
            recycleByteBuffer.putUnsignedInt( (long) currency_.length);
            recycleByteBuffer.putBytes(currency_);
            _count += 4 + currency_.length;

            recycleByteBuffer.putDouble(amount_usd);
            _count += 8;

            recycleByteBuffer.putUnsignedInt(coin);
            _count += 4;

            byte[] type_ = type.getBytes("utf-8");
            recycleByteBuffer.putUnsignedInt( (long) type_.length);
            recycleByteBuffer.putBytes(type_);
            _count += 4 + type_.length;

            // Patch the reserved slot with the total, then return to the end so the next writer
            // appends after this body. For example, id "p1" with every other string empty gives 44
            // + 2 = 46.
            int _mark_pos2 = recycleByteBuffer.position();
            recycleByteBuffer.resetPosition(_mark_pos);
            recycleByteBuffer.putUnsignedInt( (long) _count);
            recycleByteBuffer.resetPosition(_mark_pos2);
            result = _count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
