/*
 * Serializes and parses nine device strings as one length-prefixed record in a ByteBuffer, which
 * the request bodies embed as a nested field. Each string travels as a 4-byte big-endian byte
 * count followed by its UTF-8 bytes, in the same fixed order in both methods. writeBytes reserves
 * a 4-byte size slot, writes the strings and back-fills the slot with the total. readBytes reads
 * that total and returns as soon as its running count equals it. Both return the number of bytes
 * handled, or -1 after an exception.
 */
package com.milerix.aonegame.message;

/**
 * The device that sends a request. A null field goes out as an empty string.
 */
public class DeviceInfo implements AoneMessageBody{
    public String device_id;
    public String locale;
    public String language;
    public String model;
    public String os;
    public String imei;
    public String ip;
    public String mac;
    public String idfa;

    @Override
    public int readBytes(ByteBuffer recycleByteBuffer) {
        int result = -1;
        int _count = 0;
        try {
            // A sender can cut the record short at a field boundary. For example, a size of 11
            // covers the prefix plus a device_id sent as count 3 and 3 bytes, so reading stops
            // there and leaves locale and the later fields as they were.
            int _body_length = (int) recycleByteBuffer.getUnsignedInt();
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            int device_id_len = (int) recycleByteBuffer.getUnsignedInt();
            // device_id is reset to empty before the count is tested, so a count of zero or less
            // yields "" rather than the previous value.
            device_id = "";
            if (device_id_len > 0) {
                byte[] buffer = new byte[device_id_len];
                recycleByteBuffer.getBytes(buffer);
                device_id = new String(buffer, "utf-8");

                // Only the string bytes are added here; the 4 bytes of the count are added after
                // the if, for empty and non-empty strings alike.
                _count += device_id_len;
            }
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            int locale_len = (int) recycleByteBuffer.getUnsignedInt();
            locale = "";
            if (locale_len > 0) {
                byte[] buffer = new byte[locale_len];
                recycleByteBuffer.getBytes(buffer);
                locale = new String(buffer, "utf-8");

                _count += locale_len;
            }
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            int language_len = (int) recycleByteBuffer.getUnsignedInt();
            language = "";
            if (language_len > 0) {
                byte[] buffer = new byte[language_len];
                recycleByteBuffer.getBytes(buffer);
                language = new String(buffer, "utf-8");

                _count += language_len;
            }
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            int model_len = (int) recycleByteBuffer.getUnsignedInt();
            model = "";
            if (model_len > 0) {
                byte[] buffer = new byte[model_len];
                recycleByteBuffer.getBytes(buffer);
                model = new String(buffer, "utf-8");

                _count += model_len;
            }
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            int os_len = (int) recycleByteBuffer.getUnsignedInt();
            os = "";
            if (os_len > 0) {
                byte[] buffer = new byte[os_len];
                recycleByteBuffer.getBytes(buffer);
                os = new String(buffer, "utf-8");

                _count += os_len;
            }
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            int imei_len = (int) recycleByteBuffer.getUnsignedInt();
            imei = "";
            if (imei_len > 0) {
                byte[] buffer = new byte[imei_len];
                recycleByteBuffer.getBytes(buffer);
                imei = new String(buffer, "utf-8");

                _count += imei_len;
            }
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            int ip_len = (int) recycleByteBuffer.getUnsignedInt();
            ip = "";
            if (ip_len > 0) {
                byte[] buffer = new byte[ip_len];
                recycleByteBuffer.getBytes(buffer);
                ip = new String(buffer, "utf-8");

                _count += ip_len;
            }
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            int mac_len = (int) recycleByteBuffer.getUnsignedInt();
            mac = "";
            if (mac_len > 0) {
                byte[] buffer = new byte[mac_len];
                recycleByteBuffer.getBytes(buffer);
                mac = new String(buffer, "utf-8");

                _count += mac_len;
            }
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            int idfa_len = (int) recycleByteBuffer.getUnsignedInt();
            idfa = "";
            if (idfa_len > 0) {
                byte[] buffer = new byte[idfa_len];
                recycleByteBuffer.getBytes(buffer);
                idfa = new String(buffer, "utf-8");

                _count += idfa_len;
            }
            // idfa is the last field and is not compared to the declared size; the method returns
            // the bytes it consumed.
            _count += 4;

            result = _count;
        } catch (Exception e) {
            // A read past the buffer's end throws IndexOutOfBoundsException from ByteBuffer, which
            // lands here and leaves result at -1. Fields read before the failure keep their new
            // values.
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
            // Placeholder for the total size, written as 0 until every string's length is known.
            recycleByteBuffer.putInt(0);
            _count += 4;

            // The empty count written for a null field reads back through readBytes as "", not
            // null.
            byte[] device_id_ = device_id == null ? new byte[0] : device_id.getBytes("utf-8");
            recycleByteBuffer.putUnsignedInt( (long) device_id_.length);
            recycleByteBuffer.putBytes(device_id_);
            // Each string adds 4 for its count plus its UTF-8 byte length, which for non-ASCII
            // text exceeds the character count: "é" adds 4+2.
            _count += 4 + device_id_.length;

            byte[] locale_ = locale == null ? new byte[0] : locale.getBytes("utf-8");
            recycleByteBuffer.putUnsignedInt( (long) locale_.length);
            recycleByteBuffer.putBytes(locale_);
            _count += 4 + locale_.length;

            byte[] language_ = language == null ? new byte[0] : language.getBytes("utf-8");
            recycleByteBuffer.putUnsignedInt( (long) language_.length);
            recycleByteBuffer.putBytes(language_);
            _count += 4 + language_.length;

            byte[] model_ = model == null ? new byte[0] : model.getBytes("utf-8");
            recycleByteBuffer.putUnsignedInt( (long) model_.length);
            recycleByteBuffer.putBytes(model_);
            _count += 4 + model_.length;

            byte[] os_ = os == null ? new byte[0] : os.getBytes("utf-8");
            recycleByteBuffer.putUnsignedInt( (long) os_.length);
            recycleByteBuffer.putBytes(os_);
            _count += 4 + os_.length;

            byte[] imei_ = imei == null ? new byte[0] : imei.getBytes("utf-8");
            recycleByteBuffer.putUnsignedInt( (long) imei_.length);
            recycleByteBuffer.putBytes(imei_);
            _count += 4 + imei_.length;

            byte[] ip_ = ip == null ? new byte[0] : ip.getBytes("utf-8");
            recycleByteBuffer.putUnsignedInt( (long) ip_.length);
            recycleByteBuffer.putBytes(ip_);
            _count += 4 + ip_.length;

            byte[] mac_ = mac == null ? new byte[0] : mac.getBytes("utf-8");
            recycleByteBuffer.putUnsignedInt( (long) mac_.length);
            recycleByteBuffer.putBytes(mac_);
            _count += 4 + mac_.length;

            byte[] idfa_ = idfa == null ? new byte[0] : idfa.getBytes("utf-8");
            recycleByteBuffer.putUnsignedInt( (long) idfa_.length);
            recycleByteBuffer.putBytes(idfa_);
            _count += 4 + idfa_.length;

            // The position moves back to the slot to write the total, then returns to the record's
            // end. With all nine fields null, the total is 4+9×4 = 40.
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
