/*
 * Request message for command 1906 carrying a user id, DeviceInfo and AppVersionInfo, with no auth
 * key. After a 4-byte total-length prefix, the body writes the user id as a 4-byte unsigned value,
 * then each nested object's own encoding; readBytes walks the same order. Results are byte counts,
 * or -1 on a caught exception or when a nested object returns -1.
 */
package com.milerix.aonegame.message;

public class XP_QueryOrderStatusRequest extends  AoneMessage{
    public XP_QueryOrderStatusRequest(){
        super.number = 1906;

        AoneMessageReqHeader aoneMessageReqHeader = new AoneMessageReqHeader();

        aoneMessageReqHeader.cmdNum = (long)1906;

        header = aoneMessageReqHeader;

        body = new XP_QueryOrderStatusReqBody();
    }

    @Override
    public AoneMessageReqHeader header() {
        return (AoneMessageReqHeader)header;
    }
    public XP_QueryOrderStatusReqBody body() {
        return (XP_QueryOrderStatusReqBody) body;
    }

    public class XP_QueryOrderStatusReqBody implements AoneMessageBody{
        public long user_id;
        public DeviceInfo device_info;
        public AppVersionInfo version_info;
        /**
         * The nested objects exist from construction so writeBytes can call them directly.
         */
        public XP_QueryOrderStatusReqBody(){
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
                // A declared length of 4 ends reading with every field unchanged, and a length of
                // 8 stops right after the user id.
                if (_count == _body_length) {
                    return _count;
                }

                // The value is read as unsigned 32 bits into a long, so it ranges from 0 to
                // 4294967295.
                user_id = recycleByteBuffer.getUnsignedInt();
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                // A fresh DeviceInfo is filled by its own readBytes, and its byte count keeps the
                // running total in step with the declared length.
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

                // This is reached only after a full read; a caught exception leaves result at -1.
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
                // Zero bytes hold the place of the total length until it is known.
                recycleByteBuffer.putInt(0);
                _count += 4;

                recycleByteBuffer.putUnsignedInt(user_id);
                // The count is 8 at this point. For example, nested lengths of 20 and 10 would
                // give a prefix of 38.
                _count += 4;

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

                int _mark_pos2 = recycleByteBuffer.position();
                recycleByteBuffer.resetPosition(_mark_pos);
                // The total includes the prefix itself. The position is then restored to the end
                // of the body.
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
