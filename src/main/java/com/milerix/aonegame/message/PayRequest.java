/*
 * Builds the request for command 1900 from a request header and a body. The body carries a user
 * id, an auth key, the device and app version blocks, and the product, payment and cp_*
 * identifiers. The constructor sets both the message number and the header's cmdNum to 1900 and
 * attaches a fresh PayReqBody, so header() and body() can cast without checks. The body's
 * writeBytes and readBytes walk the same field order. They hand the two nested blocks to
 * DeviceInfo and AppVersionInfo and fold the byte counts those return into a 4-byte self-inclusive
 * length prefix.
 */
package com.milerix.aonegame.message;

public class PayRequest extends  AoneMessage{
    public PayRequest(){
        super.number = 1900;

        AoneMessageReqHeader aoneMessageReqHeader = new AoneMessageReqHeader();

        // cmdNum repeats the message number 1900 inside the header.
        aoneMessageReqHeader.cmdNum = (long)1900;

        header = aoneMessageReqHeader;

        body = new PayReqBody();
    }

    @Override
    public AoneMessageReqHeader header() {
        // The cast holds while header is the AoneMessageReqHeader installed by the constructor; it
        // throws if header is replaced with another type.
        return (AoneMessageReqHeader)header;
    }
    /**
     * The cast holds while body is the PayReqBody set by the constructor.
     */
    public PayReqBody body() {
        return (PayReqBody) body;
    }

    /**
     * An inner (non-static) class, so each instance needs an enclosing PayRequest, which the
     * constructor supplies. Wire order is: length prefix, user_id, auth_key, device_info,
     * version_info, product_id, pay_no, pay_channel, cp_ext, receipt, cp_group_id, cp_role_id.
     */
    public class PayReqBody implements AoneMessageBody{
        /**
         * Sent as a 4-byte unsigned value, so it must lie between 0 and 4294967295.
         */
        public long user_id;
        public String auth_key;
        public DeviceInfo device_info;
        public AppVersionInfo version_info;
        public String product_id;
        public String pay_no;
        public String pay_channel;
        public String cp_ext;
        public String receipt;
        public String cp_group_id;
        public String cp_role_id;
        /**
         * The nested blocks start non-null so writeBytes can delegate to them without checks.
         */
        public PayReqBody(){
            device_info = new DeviceInfo();
            version_info = new AppVersionInfo();
        }

        @Override
        public int readBytes(ByteBuffer recycleByteBuffer) {
            // Left at -1 unless the whole body is read; an exception or a nested -1 both give -1.
            int result = -1;
            int _count = 0;
            try {
                // The prefix counts its own 4 bytes. Each comparison against it lets a shorter
                // body stop after a whole field, and the fields after that point keep their prior
                // values.
                int _body_length = (int) recycleByteBuffer.getUnsignedInt();
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                user_id = recycleByteBuffer.getUnsignedInt();
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                int auth_key_len = (int) recycleByteBuffer.getUnsignedInt();
                // Reset to empty first, so a zero length reads back as "" rather than keeping an
                // old value.
                auth_key = "";
                if (auth_key_len > 0) {
                    byte[] buffer = new byte[auth_key_len];
                    recycleByteBuffer.getBytes(buffer);
                    auth_key = new String(buffer, "utf-8");

                    _count += auth_key_len;
                }
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                // A fresh block replaces the previous one before reading, so nothing from an
                // earlier decode survives. The size it returns is added to the running count.
                device_info = new DeviceInfo();
                int device_info_ret = device_info.readBytes(recycleByteBuffer);
                // A failed nested read ends the decode at once with -1, and the fields already
                // read keep their new values.
                if (device_info_ret == -1) {
                    return device_info_ret;
                }

                _count += device_info_ret;
                if (_count == _body_length) {
                    return _count;
                }

                version_info = new AppVersionInfo();
                int version_info_ret = version_info.readBytes(recycleByteBuffer);
                if (version_info_ret == -1) {
                    return version_info_ret;
                }

                _count += version_info_ret;
                if (_count == _body_length) {
                    return _count;
                }

                int product_id_len = (int) recycleByteBuffer.getUnsignedInt();
                product_id = "";
                if (product_id_len > 0) {
                    byte[] buffer = new byte[product_id_len];
                    recycleByteBuffer.getBytes(buffer);
                    product_id = new String(buffer, "utf-8");

                    _count += product_id_len;
                }
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                int pay_no_len = (int) recycleByteBuffer.getUnsignedInt();
                pay_no = "";
                if (pay_no_len > 0) {
                    byte[] buffer = new byte[pay_no_len];
                    recycleByteBuffer.getBytes(buffer);
                    pay_no = new String(buffer, "utf-8");

                    _count += pay_no_len;
                }
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                int pay_channel_len = (int) recycleByteBuffer.getUnsignedInt();
                pay_channel = "";
                if (pay_channel_len > 0) {
                    byte[] buffer = new byte[pay_channel_len];
                    recycleByteBuffer.getBytes(buffer);
                    pay_channel = new String(buffer, "utf-8");

                    _count += pay_channel_len;
                }
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                int cp_ext_len = (int) recycleByteBuffer.getUnsignedInt();
                cp_ext = "";
                if (cp_ext_len > 0) {
                    byte[] buffer = new byte[cp_ext_len];
                    recycleByteBuffer.getBytes(buffer);
                    cp_ext = new String(buffer, "utf-8");

                    _count += cp_ext_len;
                }
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                int receipt_len = (int) recycleByteBuffer.getUnsignedInt();
                receipt = "";
                if (receipt_len > 0) {
                    byte[] buffer = new byte[receipt_len];
                    recycleByteBuffer.getBytes(buffer);
                    receipt = new String(buffer, "utf-8");

                    _count += receipt_len;
                }
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                int cp_group_id_len = (int) recycleByteBuffer.getUnsignedInt();
                cp_group_id = "";
                if (cp_group_id_len > 0) {
                    byte[] buffer = new byte[cp_group_id_len];
                    recycleByteBuffer.getBytes(buffer);
                    cp_group_id = new String(buffer, "utf-8");

                    _count += cp_group_id_len;
                }
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                int cp_role_id_len = (int) recycleByteBuffer.getUnsignedInt();
                cp_role_id = "";
                if (cp_role_id_len > 0) {
                    byte[] buffer = new byte[cp_role_id_len];
                    recycleByteBuffer.getBytes(buffer);
                    cp_role_id = new String(buffer, "utf-8");

                    _count += cp_role_id_len;
                }
                // cp_role_id is the last field, so no early check follows.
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
                // Reserve the length slot; its final value is written at the end, once _count is
                // known.
                recycleByteBuffer.putInt(0);
                _count += 4;

                recycleByteBuffer.putUnsignedInt(user_id);
                _count += 4;

                // A null string goes out as length 0, and readBytes turns length 0 into "", so
                // null fields come back as empty strings.
                byte[] auth_key_ = auth_key == null ? new byte[0] : auth_key.getBytes("utf-8");
                recycleByteBuffer.putUnsignedInt( (long) auth_key_.length);
                recycleByteBuffer.putBytes(auth_key_);
                _count += 4 + auth_key_.length;

                // Each nested block writes itself and returns its size. A -1 returns at once,
                // leaving the bytes written so far in the buffer and the reserved slot at 0.
                int device_info_ret = device_info.writeBytes(recycleByteBuffer);
                if (device_info_ret == -1) {
                    return device_info_ret;
                }
                _count += device_info_ret;

                int version_info_ret = version_info.writeBytes(recycleByteBuffer);
                if (version_info_ret == -1) {
                    return version_info_ret;
                }
                _count += version_info_ret;

                byte[] product_id_ = product_id == null ? new byte[0] : product_id.getBytes("utf-8");
                recycleByteBuffer.putUnsignedInt( (long) product_id_.length);
                recycleByteBuffer.putBytes(product_id_);
                _count += 4 + product_id_.length;

                byte[] pay_no_ = pay_no == null ? new byte[0] : pay_no.getBytes("utf-8");
                recycleByteBuffer.putUnsignedInt( (long) pay_no_.length);
                recycleByteBuffer.putBytes(pay_no_);
                _count += 4 + pay_no_.length;

                byte[] pay_channel_ = pay_channel == null ? new byte[0] : pay_channel.getBytes("utf-8");
                recycleByteBuffer.putUnsignedInt( (long) pay_channel_.length);
                recycleByteBuffer.putBytes(pay_channel_);
                _count += 4 + pay_channel_.length;

                byte[] cp_ext_ = cp_ext == null ? new byte[0] : cp_ext.getBytes("utf-8");
                recycleByteBuffer.putUnsignedInt( (long) cp_ext_.length);
                recycleByteBuffer.putBytes(cp_ext_);
                _count += 4 + cp_ext_.length;

                byte[] receipt_ = receipt == null ? new byte[0] : receipt.getBytes("utf-8");
                recycleByteBuffer.putUnsignedInt( (long) receipt_.length);
                recycleByteBuffer.putBytes(receipt_);
                _count += 4 + receipt_.length;

                byte[] cp_group_id_ = cp_group_id == null ? new byte[0] : cp_group_id.getBytes("utf-8");
                recycleByteBuffer.putUnsignedInt( (long) cp_group_id_.length);
                recycleByteBuffer.putBytes(cp_group_id_);
                _count += 4 + cp_group_id_.length;

                byte[] cp_role_id_ = cp_role_id == null ? new byte[0] : cp_role_id.getBytes("utf-8");
                recycleByteBuffer.putUnsignedInt( (long) cp_role_id_.length);
                recycleByteBuffer.putBytes(cp_role_id_);
                _count += 4 + cp_role_id_.length;

                // Patch the slot, then restore the position to the end of the body. For example,
                // with all strings null and nested blocks returning D and V bytes, the total is
                // 4+4+4+D+V+7*4 = 40+D+V.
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
}
