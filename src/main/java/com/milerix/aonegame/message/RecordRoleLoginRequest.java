/*
 * Defines the role-login record request, message number 1960, whose constructor pairs a request
 * header carrying command number 1960 with an inner body. The body holds user_id, group_id,
 * role_id and the nested device and version records. It is serialized as a 4-byte total-length
 * prefix, a 4-byte user_id, group_id then role_id as length-prefixed strings, and finally the two
 * nested records. readBytes and writeBytes use the same field order, and both return the total
 * bytes including the prefix, or -1 on failure.
 */
package com.milerix.aonegame.message;

public class RecordRoleLoginRequest extends  AoneMessage{
    public RecordRoleLoginRequest(){
        super.number = 1960;

        AoneMessageReqHeader aoneMessageReqHeader = new AoneMessageReqHeader();

        aoneMessageReqHeader.cmdNum = (long)1960;

        header = aoneMessageReqHeader;

        // The body is an inner-class instance bound to this message, and its own constructor
        // creates the nested device and version records that writeBytes serializes.
        body = new RecordRoleLoginReqBody();
    }

    @Override
    public AoneMessageReqHeader header() {
        // The cast holds because the constructor stores an AoneMessageReqHeader.
        return (AoneMessageReqHeader)header;
    }
    public RecordRoleLoginReqBody body() {
        return (RecordRoleLoginReqBody) body;
    }

    public class RecordRoleLoginReqBody implements AoneMessageBody{
        public long user_id;
        /**
         * role_id is declared before group_id, but on the wire group_id comes first, and both
         * methods follow the wire order.
         */
        public String role_id;
        public String group_id;
        public DeviceInfo device_info;
        public AppVersionInfo version_info;
        public RecordRoleLoginReqBody(){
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
                if (_count == _body_length) {
                    return _count;
                }

                user_id = recycleByteBuffer.getUnsignedInt();
                _count += 4;
                // Stops early when the declared length covers only the prefix and user_id, 8
                // bytes, leaving the strings and nested records as they were.
                if (_count == _body_length) {
                    return _count;
                }

                int group_id_len = (int) recycleByteBuffer.getUnsignedInt();
                group_id = "";
                // A zero length skips the copy and leaves group_id empty; only its 4-byte prefix
                // is counted below.
                if (group_id_len > 0) {
                    byte[] buffer = new byte[group_id_len];
                    recycleByteBuffer.getBytes(buffer);
                    group_id = new String(buffer);

                    _count += group_id_len;
                }

                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                int role_id_len = (int) recycleByteBuffer.getUnsignedInt();
                role_id = "";
                if (role_id_len > 0) {
                    byte[] buffer = new byte[role_id_len];
                    recycleByteBuffer.getBytes(buffer);
                    role_id = new String(buffer);

                    _count += role_id_len;
                }
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                // A fresh record replaces the current one before reading, so values from an
                // earlier read are not carried over.
                device_info = new DeviceInfo();
                int device_info_ret = device_info.readBytes(recycleByteBuffer);
                // A -1 from the nested reader is passed straight up, and the version record is not
                // read.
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
                // No length check follows the last field; result becomes the full count.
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
                // Zero placeholder at the saved position, overwritten with the real length at the
                // end.
                recycleByteBuffer.putInt(0);
                _count += 4;

                recycleByteBuffer.putUnsignedInt(user_id);
                _count += 4;

                byte[] group_id_ = group_id.getBytes();
                recycleByteBuffer.putUnsignedInt( (long) group_id_.length);
                recycleByteBuffer.putBytes(group_id_);
                _count += 4 + group_id_.length;

                byte[] role_id_ = role_id.getBytes();
                recycleByteBuffer.putUnsignedInt( (long)role_id_.length);
                recycleByteBuffer.putBytes(role_id_);
                _count += 4 + role_id_.length;

                int device_info_ret = device_info.writeBytes(recycleByteBuffer);
                // On a nested write failure the method returns -1 at once, without writing later
                // fields or patching the prefix.
                if (device_info_ret == -1) {
                    return device_info_ret;
                }
                _count += device_info_ret;

                int version_info_ret = version_info.writeBytes(recycleByteBuffer);
                if (version_info_ret == -1) {
                    return version_info_ret;
                }
                _count += version_info_ret;


                int _mark_pos2 = recycleByteBuffer.position();
                recycleByteBuffer.resetPosition(_mark_pos);
                // For example, user_id with a 3-byte group_id, a 5-byte role_id and nested records
                // of D and V bytes gives 4 + 4 + 7 + 9 + D + V = 24 + D + V.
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
