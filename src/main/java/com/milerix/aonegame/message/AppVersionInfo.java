/*
 * Serializes and parses the app id, language, three version numbers and channel as one
 * length-prefixed record in a ByteBuffer. writeBytes puts a 4-byte size placeholder, writes the
 * fields in a fixed order, then goes back and fills the placeholder with the record's total size.
 * readBytes reads that size first and stops at whichever field boundary it matches. Integers take
 * 4 big-endian bytes, and strings take a 4-byte byte count followed by UTF-8 bytes. Both methods
 * return the bytes handled, or -1 after an exception.
 */
package com.milerix.aonegame.message;

/**
 * The app and channel that send a request. A null field goes out as an empty string.
 */
public class AppVersionInfo implements AoneMessageBody{
    public int app_id;
    public String app_lang;
    public int major_version;
    public int minor_version;
    public int revision_version;
    public String channel;

    @Override
    public int readBytes(ByteBuffer recycleByteBuffer) {
        int result = -1;
        int _count = 0;
        try {
            // The declared size counts its own 4 bytes, so a record holding only app_id declares
            // 8. After each field the running count is compared to it, and a match returns early,
            // leaving later fields as they were.
            int _body_length = (int) recycleByteBuffer.getUnsignedInt();
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            // Casting the unsigned read to int restores a negative int written by writeBytes: -1
            // goes out as 0xFFFFFFFF, reads back as 4294967295 and casts to -1.
            app_id = (int) recycleByteBuffer.getUnsignedInt();
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            int app_lang_len = (int) recycleByteBuffer.getUnsignedInt();
            // A count of zero or less reads no bytes and leaves app_lang empty; the 4 bytes of the
            // count are added below either way.
            app_lang = "";
            if (app_lang_len > 0) {
                byte[] buffer = new byte[app_lang_len];
                recycleByteBuffer.getBytes(buffer);
                app_lang = new String(buffer, "utf-8");

                _count += app_lang_len;
            }
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            major_version = (int) recycleByteBuffer.getUnsignedInt();
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            minor_version = (int) recycleByteBuffer.getUnsignedInt();
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            revision_version = (int) recycleByteBuffer.getUnsignedInt();
            _count += 4;
            if (_count == _body_length) {
                return _count;
            }

            int channel_len = (int) recycleByteBuffer.getUnsignedInt();
            channel = "";
            if (channel_len > 0) {
                byte[] buffer = new byte[channel_len];
                recycleByteBuffer.getBytes(buffer);
                channel = new String(buffer, "utf-8");

                _count += channel_len;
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
            int _mark_pos = recycleByteBuffer.position();
            // Placeholder for the total size, which is known only after every field is written.
            recycleByteBuffer.putInt(0);
            _count += 4;

            recycleByteBuffer.putUnsignedInt( (long) app_id);
            _count += 4;

            byte[] app_lang_ = app_lang == null ? new byte[0] : app_lang.getBytes("utf-8");
            recycleByteBuffer.putUnsignedInt( (long) app_lang_.length);
            recycleByteBuffer.putBytes(app_lang_);
            _count += 4 + app_lang_.length;

            recycleByteBuffer.putUnsignedInt( (long) major_version);
            _count += 4;

            recycleByteBuffer.putUnsignedInt( (long) minor_version);
            _count += 4;

            recycleByteBuffer.putUnsignedInt( (long) revision_version);
            _count += 4;

            byte[] channel_ = channel == null ? new byte[0] : channel.getBytes("utf-8");
            recycleByteBuffer.putUnsignedInt( (long) channel_.length);
            recycleByteBuffer.putBytes(channel_);
            _count += 4 + channel_.length;

            // Example: app_lang "en" and channel null give 4+4+(4+2)+4+4+4+(4+0) = 30, which goes
            // into the placeholder. The position then returns to the record's end so the caller
            // continues after it.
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
