/*
 * Defines the quick-register response, message number 1737, with a response header carrying
 * command number 1737 and an inner body holding user_id, user_account, aone_account, aone_password
 * and token. On the wire the body is a 4-byte total-length prefix, a 4-byte user_id, then four
 * strings, each written as a 4-byte byte count followed by the bytes. readBytes walks the fields
 * in that order and stops as soon as the consumed count matches the declared length. writeBytes
 * emits every field and then patches the prefix, and both methods return the byte count, or -1 if
 * an exception is thrown.
 */
package com.milerix.aonegame.message;

public class QuickRegisterResponse extends AoneMessage {

    public QuickRegisterResponse()
    {
        System.out.println("------QuickRegistResponse");
        super.number = 1737;

        AoneMessageRespHeader aoneMessageRespHeader = new AoneMessageRespHeader();

        // Kept equal to the message number above so that header and message both name 1737.
        aoneMessageRespHeader.cmdNum = (long)1737;

        super.header = aoneMessageRespHeader;

        super.body = new QuickRegisterRespBody();
    }

    @Override
    public AoneMessageRespHeader header() {
        // The cast holds because the constructor stores an AoneMessageRespHeader.
        return (AoneMessageRespHeader)header;
    }
    public QuickRegisterRespBody body() {
        return (QuickRegisterRespBody)body;
    }


    /**
     * The fields start unset, so every string must be assigned before writeBytes; getBytes on a
     * null string throws, and the method then returns -1.
     */
    public class QuickRegisterRespBody implements AoneMessageBody{
        public long user_id;
        public String user_account;
        public String aone_account;
        public String aone_password;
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
                // user_id is carried as a 4-byte unsigned value, so it reads back into the long in
                // the range 0 to 4294967295.
                user_id = recycleByteBuffer.getUnsignedInt();
                _count += 4;
                // A declared length of 8 ends reading here, after the prefix and user_id, leaving
                // the four strings with their previous values.
                if (_count == _body_length) {
                    return _count;
                }
                int user_account_len = (int) recycleByteBuffer.getUnsignedInt();
                // Reset to empty before the length test, so a zero length yields an empty string
                // rather than an earlier value.
                user_account = "";
                System.out.println("user_account");
                System.out.println(user_account_len);
                if (user_account_len > 0) {
                    byte[] buffer = new byte[user_account_len];
                    recycleByteBuffer.getBytes(buffer);
                    user_account = new String(buffer);

                    System.out.println("user_account---2");
                    System.out.println(user_account);

                    _count += user_account_len;
                }
                // Counts the string's 4-byte length prefix; a 5-byte string adds 9 in total.
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                int aone_account_len = (int) recycleByteBuffer.getUnsignedInt();
                aone_account = "";
                System.out.println("aone_account----");
                System.out.println(aone_account_len);
                if (aone_account_len > 0) {
                    byte[] buffer = new byte[aone_account_len];
                    recycleByteBuffer.getBytes(buffer);
                    aone_account = new String(buffer);

                    System.out.println("aone_account-w---");
                    System.out.println(aone_account);

                    _count += aone_account_len;
                }
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                int aone_password_len = (int) recycleByteBuffer.getUnsignedInt();
                aone_password = "";
                System.out.println("aone_password---------11");
                System.out.println(aone_password_len);
                if (aone_password_len > 0) {
                    byte[] buffer = new byte[aone_password_len];
                    recycleByteBuffer.getBytes(buffer);
                    // This field is decoded explicitly as UTF-8, while the other strings here use
                    // the platform default charset, as getBytes() does when writing.
                    aone_password = new String(buffer, "utf-8");


                    System.out.println("aone_password---a");


                    _count += aone_password_len;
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
                // This is the final field, so no length check follows.
                _count += 4;
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the buffer or from string decoding turns the result into -1,
                // so callers cannot tell how far reading got.
                _count = -1;
            }
            return _count;
        }

        @Override
        public int writeBytes(ByteBuffer recycleByteBuffer) {
            int _count = 0;
            try {
                int _mark_pos = recycleByteBuffer.position();
                // Placeholder for the total length, patched once every field is written.
                recycleByteBuffer.putInt(0);
                _count += 4;

                recycleByteBuffer.putUnsignedInt(user_id);
                _count += 4;

                byte[] user_account_ = user_account.getBytes();
                recycleByteBuffer.putUnsignedInt( (long) user_account_.length);
                recycleByteBuffer.putBytes(user_account_);
                _count += 4 + user_account_.length;

                byte[] aone_account_ = aone_account.getBytes();
                recycleByteBuffer.putUnsignedInt( (long) aone_account_.length);
                recycleByteBuffer.putBytes(aone_account_);
                _count += 4 + aone_account_.length;


                byte[] aone_password_ = aone_password.getBytes();
                recycleByteBuffer.putUnsignedInt( (long) aone_password_.length);
                recycleByteBuffer.putBytes(aone_password_);
                _count += 4 + aone_password_.length;


                byte[] token_ = token.getBytes();
                recycleByteBuffer.putUnsignedInt( (long) token_.length);
                recycleByteBuffer.putBytes(token_);
                _count += 4 + token_.length;


                int _mark_pos2 = recycleByteBuffer.position();
                recycleByteBuffer.resetPosition(_mark_pos);
                // Example: user_id plus strings of 2, 3, 4 and 10 bytes give 4 + 4 + 6 + 7 + 8 +
                // 14 = 43, which is the value stored here and returned.
                recycleByteBuffer.putUnsignedInt( (long) _count);
                recycleByteBuffer.resetPosition(_mark_pos2);
            } catch (Exception e) {
                e.printStackTrace();
                _count = -1;
            }
            return _count;
        }

    }
}
