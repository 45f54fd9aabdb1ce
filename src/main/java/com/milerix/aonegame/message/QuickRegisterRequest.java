/*
 * Defines the quick-register request, message number 1736, whose constructor pairs a request
 * header carrying command number 1736 with an inner body object. The body goes on the wire as a
 * 4-byte total-length prefix, a length-prefixed auth_key string, the nested device and version
 * records, and a 4-byte delay_ms. readBytes consumes the same layout in the same order. Both
 * readBytes and writeBytes return the byte count including the prefix, or -1 on failure.
 */
package com.milerix.aonegame.message;

public class QuickRegisterRequest extends  AoneMessage{
    public QuickRegisterRequest(){
        System.out.println("-------------QuickRegisterRequest");
        super.number = 1736;

        AoneMessageReqHeader aoneMessageReqHeader = new AoneMessageReqHeader();

        // The header's command number is kept equal to the message number set just above, so both
        // identify this message as 1736.
        aoneMessageReqHeader.cmdNum = (long)1736;

        header = aoneMessageReqHeader;

        // The body is an inner class, so it is created here with this message as its enclosing
        // instance; creating one elsewhere also needs an enclosing QuickRegisterRequest.
        body = new QuickRegisterReqBody();
    }

    @Override
    public AoneMessageReqHeader header() {
        // Narrows the inherited header to the request header type; the cast holds because the
        // constructor stores an AoneMessageReqHeader.
        return (AoneMessageReqHeader)header;
    }
    public QuickRegisterReqBody body() {
        return (QuickRegisterReqBody) body;
    }

    public class QuickRegisterReqBody implements AoneMessageBody{
        public String auth_key;
        public long delay_ms;
        public DeviceInfo device_info;
        public AppVersionInfo version_info;
        public QuickRegisterReqBody(){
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
                // Each check compares the bytes consumed so far with the declared length, so a
                // shorter body ends early and later fields keep their prior values; a declared
                // length of 8 with an empty auth_key stops after 4 + 4 = 8 bytes, leaving the
                // constructor-built device_info untouched.
                if (_count == _body_length) {
                    return _count;
                }

                int auth_key_len = (int) recycleByteBuffer.getUnsignedInt();
                auth_key = "";
                if (auth_key_len > 0) {
                    byte[] buffer = new byte[auth_key_len];
                    recycleByteBuffer.getBytes(buffer);
                    // Decodes with the platform default charset, the same one getBytes() uses in
                    // writeBytes.
                    auth_key = new String(buffer);

                    _count += auth_key_len;
                }
                // The 4 counts the string's length prefix and is added whether or not the string
                // was empty.
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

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

                _count += version_info_ret;
                if (_count == _body_length) {
                    return _count;
                }

                delay_ms = recycleByteBuffer.getUnsignedInt();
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
                // Writes a zero placeholder at the saved position so the real length can be
                // patched in once all fields are written.
                recycleByteBuffer.putInt(0);
                _count += 4;
                byte[] auth_key_ = auth_key.getBytes();
                recycleByteBuffer.putUnsignedInt((long) auth_key_.length);
                recycleByteBuffer.putBytes(auth_key_);
                _count += 4 + auth_key_.length;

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

                recycleByteBuffer.putUnsignedInt(delay_ms);
                _count += 4;


                int _mark_pos2 = recycleByteBuffer.position();
                recycleByteBuffer.resetPosition(_mark_pos);
                // The patched length includes the 4-byte prefix itself; for example, auth_key
                // "abc" with nested records of D and V bytes gives 4 + 7 + D + V + 4 = 15 + D + V.
                recycleByteBuffer.putUnsignedInt( (long) _count);
                // Moves back to the end of the body so the next write follows it rather than
                // overwriting it.
                recycleByteBuffer.resetPosition(_mark_pos2);
                result = _count;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

    }
}
