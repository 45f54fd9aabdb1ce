/*
 * Defines the SDK login response, message number 1703, pairing a response header with command
 * number 1703 and an inner body of user_id, user_account and token. The body is a 4-byte
 * total-length prefix and a 4-byte user_id, then the two strings, each as a 4-byte byte count plus
 * its bytes. readBytes stops once the consumed count equals the declared length, and writeBytes
 * back-fills the prefix. Both return the byte count, or -1 on an exception.
 */
package com.milerix.aonegame.message;

public class SDKLoginResponse extends  AoneMessage{
    public SDKLoginResponse()
    {
        super.number = 1703;
        AoneMessageRespHeader aoneMessageRespHeader = new AoneMessageRespHeader();

        aoneMessageRespHeader.cmdNum = (long)1703;

        super.header = aoneMessageRespHeader;

        super.body = new SDKLoginRespBody();
    }

    @Override
    public AoneMessageRespHeader header() {
        // The cast holds because the constructor stores an AoneMessageRespHeader.
        return (AoneMessageRespHeader)header;
    }
    public SDKLoginRespBody body() {
        return (SDKLoginRespBody)body;
    }


    public class SDKLoginRespBody implements AoneMessageBody{
        public long user_id;
        public String user_account;
        public String token;

        @Override
        public int readBytes(ByteBuffer recycleByteBuffer) {
            int _count = 0;
            try {
                int _body_length = (int) recycleByteBuffer.getUnsignedInt();
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }
                user_id = recycleByteBuffer.getUnsignedInt();
                _count += 4;
                // A declared length of 8 covers only the prefix and user_id, so user_account and
                // token keep their previous values.
                if (_count == _body_length) {
                    return _count;
                }
                int user_account_len = (int) recycleByteBuffer.getUnsignedInt();
                // Cleared first, so a zero length leaves an empty string and adds only the 4-byte
                // prefix below.
                user_account = "";
                if (user_account_len > 0) {
                    byte[] buffer = new byte[user_account_len];
                    recycleByteBuffer.getBytes(buffer);
                    user_account = new String(buffer);

                    _count += user_account_len;
                }
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                int token_len = (int) recycleByteBuffer.getUnsignedInt();
                token = "";
                if (token_len > 0) {
                    byte[] buffer = new byte[token_len];
                    recycleByteBuffer.getBytes(buffer);
                    token = new String(buffer);

                    _count += token_len;
                }
                // This is the last field, so no length test follows.
                _count += 4;
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception reports -1 in place of the partial count.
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

                recycleByteBuffer.putUnsignedInt(user_id);
                _count += 4;

                byte[] user_account_ = user_account.getBytes();
                recycleByteBuffer.putUnsignedInt((long) user_account_.length);
                recycleByteBuffer.putBytes(user_account_);
                _count += 4 + user_account_.length;

                byte[] token_ = token.getBytes();
                recycleByteBuffer.putUnsignedInt((long) token_.length);
                recycleByteBuffer.putBytes(token_);
                _count += 4 + token_.length;

                int _mark_pos2 = recycleByteBuffer.position();
                recycleByteBuffer.resetPosition(_mark_pos);
                // For a 5-byte user_account and a 20-byte token, the stored length is 4 + 4 + 9 +
                // 24 = 41.
                recycleByteBuffer.putUnsignedInt((long) _count);
                recycleByteBuffer.resetPosition(_mark_pos2);
            } catch (Exception e) {
                e.printStackTrace();
                _count = -1;
            }
            return _count;
        }


    }

}
