/*
 * Builds the request message numbered 1710, with a request header whose cmdNum holds the same
 * number and a body. The body carries an OAuth type and token, an auth key, and nested device and
 * app version records. Its writeBytes and readBytes share one field order, all inside one 4-byte
 * total size: three strings, then the DeviceInfo record, then the AppVersionInfo record. Nested
 * records carry their own size prefix, and their returned byte counts are added into the outer
 * total so both levels agree.
 */
package com.milerix.aonegame.message;

public class OAuthLoginRequest extends  AoneMessage{
    public OAuthLoginRequest(){
        super.number = 1710;

        AoneMessageReqHeader aoneMessageReqHeader = new AoneMessageReqHeader();

        aoneMessageReqHeader.cmdNum = (long)1710;

        header = aoneMessageReqHeader;

        body = new OAuthLoginReqBody();
    }

    @Override
    public AoneMessageReqHeader header() {
        // The cast holds while header is still the AoneMessageReqHeader that the constructor
        // stored.
        return (AoneMessageReqHeader)header;
    }
    public OAuthLoginReqBody body() {
        return (OAuthLoginReqBody) body;
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing OAuthLoginRequest.
     */
    public class OAuthLoginReqBody implements AoneMessageBody{
        public String oauth_type;
        public String oauth_token;
        public String auth_key;
        public DeviceInfo device_info;
        public AppVersionInfo version_info;
        /**
         * The nested records start non-null so that writeBytes can call them directly, even when
         * nothing was set.
         */
        public OAuthLoginReqBody(){
            device_info = new DeviceInfo();
            version_info = new AppVersionInfo();
        }

        @Override
        public int readBytes(ByteBuffer recycleByteBuffer) {
            int result = -1;
            int _count = 0;
            try {
                // Early returns after each field let a shorter record stop at a field boundary.
                // For example, a declared size of 16 covers the prefix and three empty strings,
                // and leaves device_info and version_info as the constructor built them.
                int _body_length = (int) recycleByteBuffer.getUnsignedInt();
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                int oauth_type_len = (int) recycleByteBuffer.getUnsignedInt();
                oauth_type = "";
                if (oauth_type_len > 0) {
                    byte[] buffer = new byte[oauth_type_len];
                    recycleByteBuffer.getBytes(buffer);
                    oauth_type = new String(buffer, "utf-8");

                    _count += oauth_type_len;
                }
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                int oauth_token_len = (int) recycleByteBuffer.getUnsignedInt();
                oauth_token = "";
                if (oauth_token_len > 0) {
                    byte[] buffer = new byte[oauth_token_len];
                    recycleByteBuffer.getBytes(buffer);
                    oauth_token = new String(buffer, "utf-8");

                    _count += oauth_token_len;
                }
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                int auth_key_len = (int) recycleByteBuffer.getUnsignedInt();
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

                // A new DeviceInfo replaces the old one before reading, so a nested failure leaves
                // a partly filled fresh object rather than the previous one.
                device_info = new DeviceInfo();
                int device_info_ret = device_info.readBytes(recycleByteBuffer);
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

                // version_info is the last field and is not checked against the declared size.
                _count += version_info_ret;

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

                byte[] oauth_type_ = oauth_type == null ? new byte[0] : oauth_type.getBytes("utf-8");
                recycleByteBuffer.putUnsignedInt( (long) oauth_type_.length);
                recycleByteBuffer.putBytes(oauth_type_);
                _count += 4 + oauth_type_.length;

                byte[] oauth_token_ = oauth_token == null ? new byte[0] : oauth_token.getBytes("utf-8");
                recycleByteBuffer.putUnsignedInt( (long) oauth_token_.length);
                recycleByteBuffer.putBytes(oauth_token_);
                _count += 4 + oauth_token_.length;

                byte[] auth_key_ = auth_key == null ? new byte[0] : auth_key.getBytes("utf-8");
                recycleByteBuffer.putUnsignedInt( (long) auth_key_.length);
                recycleByteBuffer.putBytes(auth_key_);
                _count += 4 + auth_key_.length;

                // The nested writes append their own size-prefixed records. A -1 from either
                // returns at once, before the outer size slot is filled.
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

                // Example: oauth_type "ab" with the other strings null and empty nested objects
                // gives 4+(4+2)+4+4+40+28 = 86, which goes into the slot at _mark_pos.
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
