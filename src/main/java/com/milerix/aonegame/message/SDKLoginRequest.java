/*
 * Defines the SDK login request, message number 1702, made of a request header with command number
 * 1702 and an inner body. The body is serialized as a 4-byte total-length prefix, then sdk_userid,
 * sdk_token and auth_key as length-prefixed strings, the nested device and version records,
 * sdk_version as a length-prefixed string, and a 4-byte delay_ms. readBytes consumes the fields in
 * that same order and returns early once the bytes consumed equal the declared length. writeBytes
 * writes all of them and back-fills the prefix. Each method returns the byte count including the
 * prefix, or -1 when an exception or a nested -1 occurs.
 */
package com.milerix.aonegame.message;

public class SDKLoginRequest extends  AoneMessage{
    public SDKLoginRequest(){
        super.number = 1702;
        AoneMessageReqHeader aoneMessageReqHeader = new AoneMessageReqHeader();

        // Matches the message number set above so that both identify 1702.
        aoneMessageReqHeader.cmdNum = (long)1702;

        header = aoneMessageReqHeader;

        body = new SDKLoginReqBody();
    }

    @Override
    public AoneMessageReqHeader header() {
        // The cast is valid because the constructor stores an AoneMessageReqHeader.
        return (AoneMessageReqHeader)header;
    }
    public SDKLoginReqBody body() {
        return (SDKLoginReqBody) body;
    }


    public class SDKLoginReqBody implements AoneMessageBody{
        /**
         * The four string fields start as null, so each must be set before writeBytes; getBytes on
         * null throws, and the method then returns -1.
         */
        public String sdk_userid;
        public String sdk_token;
        public String auth_key;
        public long delay_ms;
        public DeviceInfo device_info;
        public AppVersionInfo version_info;
        public String sdk_version;

        public SDKLoginReqBody(){
             device_info = new DeviceInfo();
             version_info = new AppVersionInfo();
        }

        @Override
        public int readBytes(ByteBuffer recycleByteBuffer) {
            int result = -1;

            int _count = 0;
            try {
                int _body_length = (int) recycleByteBuffer.getUnsignedInt();
                _count += 4;
                // A declared length of 4 means an empty body, so the method returns 4 and leaves
                // every field unchanged.
                if (_count == _body_length) {
                    return _count;
                }

                int sdk_userid_len = (int) recycleByteBuffer.getUnsignedInt();
                // Cleared before the length test, so a zero-length field reads as empty text.
                sdk_userid = "";
                if (sdk_userid_len > 0) {
                    byte[] buffer = new byte[sdk_userid_len];
                    recycleByteBuffer.getBytes(buffer);
                    sdk_userid = new String(buffer);

                    _count += sdk_userid_len;
                }
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                int sdk_token_len = (int) recycleByteBuffer.getUnsignedInt();
                sdk_token = "";
                if (sdk_token_len > 0) {
                    byte[] buffer = new byte[sdk_token_len];
                    recycleByteBuffer.getBytes(buffer);
                    sdk_token = new String(buffer);

                    _count += sdk_token_len;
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
                    auth_key = new String(buffer);

                    _count += auth_key_len;
                }
                _count += 4;
                // After the prefix and three strings of, for example, 2, 4 and 6 bytes, the count
                // is 4 + 6 + 8 + 10 = 28; a declared length of 28 stops here and keeps the
                // constructor-built nested records.
                if (_count == _body_length) {
                    return _count;
                }


                // New instances replace the existing nested records before each read, so values
                // from an earlier read are not carried over.
                device_info = new DeviceInfo();
                int result1 = device_info.readBytes(recycleByteBuffer);
                if (result1 == -1) {
                    return result1;
                }
                _count += result1;
                if (_count == _body_length) {
                    return _count;
                }

                version_info = new AppVersionInfo();
                int result2 = version_info.readBytes(recycleByteBuffer);
                if (result2 == -1) {
                    return result2;
                }
                _count += result2;
                if (_count == _body_length) {
                    return _count;
                }

                // sdk_version sits after the nested records and before delay_ms, the same position
                // writeBytes gives it.
                int sdk_version_len = (int) recycleByteBuffer.getUnsignedInt();
                sdk_version = "";
                if (sdk_version_len > 0) {
                    byte[] buffer = new byte[sdk_version_len];
                    recycleByteBuffer.getBytes(buffer);
                    sdk_version = new String(buffer);

                    _count += sdk_version_len;
                }
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                // delay_ms is last on the wire, after sdk_version, although it is declared fourth
                // among the fields.
                delay_ms = recycleByteBuffer.getUnsignedInt();
                _count += 4;

                result = _count;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stays -1 when an exception is caught, because result is set only after the last
            // field.
            return result;
        }

        @Override
        public int writeBytes(ByteBuffer recycleByteBuffer) {
            int result = -1;
            int _count = 0;
            try {
                int _mark_pos = recycleByteBuffer.position();
                // Placeholder for the total length, replaced once every field has been written.
                recycleByteBuffer.putInt(0);
                _count += 4;
                byte[] sdk_userid_ = sdk_userid.getBytes();
                recycleByteBuffer.putUnsignedInt( (long) sdk_userid_.length);
                recycleByteBuffer.putBytes(sdk_userid_);
                _count += 4 + sdk_userid_.length;
                byte[] sdk_token_ = sdk_token.getBytes();
                recycleByteBuffer.putUnsignedInt( (long) sdk_token_.length);
                recycleByteBuffer.putBytes(sdk_token_);
                _count += 4 + sdk_token_.length;

                byte[] auth_key_ = auth_key.getBytes();
                recycleByteBuffer.putUnsignedInt( (long) auth_key_.length);
                recycleByteBuffer.putBytes(auth_key_);
                _count += 4 + auth_key_.length;


                int result1 = device_info.writeBytes(recycleByteBuffer);
                // Returns -1 straight away, so nothing after the device record is written and the
                // prefix is not patched.
                if (result1 == -1) {
                    return result1;
                }

                _count += result1;
                int result2 = version_info.writeBytes(recycleByteBuffer);
                if (result2 == -1) {
                    return result2;
                }

                _count += result2;

                byte[] sdk_version_ = sdk_version.getBytes();
                recycleByteBuffer.putUnsignedInt( (long) sdk_version_.length);
                recycleByteBuffer.putBytes(sdk_version_);
                _count += 4 + sdk_version_.length;


                // Written as a 4-byte unsigned value, matching the getUnsignedInt read.
                recycleByteBuffer.putUnsignedInt(delay_ms);
                _count += 4;


                int _mark_pos2 = recycleByteBuffer.position();
                recycleByteBuffer.resetPosition(_mark_pos);
                // The stored length counts the prefix itself; for example, strings of 2, 4, 6 and
                // 3 bytes with nested records of D and V bytes give 4 + 6 + 8 + 10 + D + V + 7 + 4
                // = 39 + D + V.
                recycleByteBuffer.putUnsignedInt( (long) _count);
                // Returns the position to the end of the written body so that following writes
                // come after it.
                recycleByteBuffer.resetPosition(_mark_pos2);
                result = _count;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

    }

}
