/*
 * Holds the reply for command 1801. Its body is a string-to-string parameter map, a list of
 * PayProductInfo records and an is_enable byte, behind a 4-byte self-inclusive total. readBytes
 * rebuilds the map and the list from the counts on the wire, handing each product to
 * PayProductInfo.readBytes and adding the size it returns. writeBytes follows the same order and
 * patches the total at the end.
 */
package com.milerix.aonegame.message;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class QueryChannelConfigResponse extends AoneMessage {

    public QueryChannelConfigResponse()
    {
        super.number = 1801;

        AoneMessageRespHeader aoneMessageRespHeader = new AoneMessageRespHeader();

        aoneMessageRespHeader.cmdNum = (long)1801;

        super.header = aoneMessageRespHeader;

        super.body = new QueryChannelConfigRespBody();
    }

    @Override
    public AoneMessageRespHeader header() {
        return (AoneMessageRespHeader)header;
    }
    public QueryChannelConfigRespBody body() {
        return (QueryChannelConfigRespBody)body;
    }


    public class QueryChannelConfigRespBody implements AoneMessageBody{
        /**
         * Entries are written in Hashtable iteration order, which is unspecified, so their order
         * on the wire should not be relied on.
         */
        public Hashtable<String, String> channel_params;
        public ArrayList<PayProductInfo> channel_products;
        public boolean is_enable;

        @Override
        public int readBytes(ByteBuffer recycleByteBuffer) {
            int _count = 0;
            try {
                int _body_length = (int) recycleByteBuffer.getUnsignedInt();
                _count += 4;
                if (_count == _body_length) {
                    return _count;
                }

                // The map block is a 4-byte entry count, then for each entry a key length, the key
                // bytes, a value length and the value bytes, so each entry adds 8 plus both
                // lengths. A repeated key keeps the later value.
                int channel_params_size = (int) recycleByteBuffer.getUnsignedInt();
                _count += 4;
                channel_params = new Hashtable<String, String>();
                for (int i = 0; i < channel_params_size; i++) {
                    byte[] key_ = new byte[(int) recycleByteBuffer.getUnsignedInt()];
                    recycleByteBuffer.getBytes(key_);
                    byte[] value_ = new byte[(int) recycleByteBuffer.getUnsignedInt()];
                    recycleByteBuffer.getBytes(value_);
                    channel_params.put(new String(key_, "utf-8"), new String(value_, "utf-8"));
                    _count += 8 + key_.length + value_.length;
                }
                // Checked only after the whole map, so a body can end after the map or after the
                // products but not inside either. Stopping here leaves channel_products and
                // is_enable as they were: null and false on a new body.
                if (_count == _body_length) {
                    return _count;
                }

                int channel_products_size = (int) recycleByteBuffer.getUnsignedInt();
                _count += 4;
                channel_products = new ArrayList<PayProductInfo>();
                for (int i = 0; i < channel_products_size; i++) {
                    PayProductInfo channel_products_item = new PayProductInfo();
                    // Each product reads its own length prefix and returns its byte count. A -1
                    // returns -1, and the list then holds only the products read so far.
                    int channel_products_ret = channel_products_item.readBytes(recycleByteBuffer);
                    if (channel_products_ret == -1) {
                        return channel_products_ret;
                    }
                    channel_products.add(channel_products_item);
                    _count += channel_products_ret;
                }
                if (_count == _body_length) {
                    return _count;
                }

                is_enable = recycleByteBuffer.get() != 0;
                _count += 1;
            } catch (Exception e) {
                e.printStackTrace();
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

                // Both collections must be non-null here; a null one throws inside the try, the
                // trace is printed and -1 is returned.
                recycleByteBuffer.putUnsignedInt( (long) channel_params.size());
                _count += 4;
                for (Map.Entry<String, String> entry : channel_params.entrySet()) {
                    byte[] key_ = entry.getKey().getBytes("utf-8");
                    byte[] value_ = entry.getValue().getBytes("utf-8");
                    recycleByteBuffer.putUnsignedInt( (long) key_.length);
                    recycleByteBuffer.putBytes(key_);
                    recycleByteBuffer.putUnsignedInt( (long) value_.length);
                    recycleByteBuffer.putBytes(value_);
                    _count += 8 + key_.length + value_.length;
                }

                recycleByteBuffer.putUnsignedInt( (long) channel_products.size());
                _count += 4;
                for (PayProductInfo channel_products_item : channel_products) {
                    int channel_products_ret = channel_products_item.writeBytes(recycleByteBuffer);
                    if (channel_products_ret == -1) {
                        return channel_products_ret;
                    }
                    _count += channel_products_ret;
                }

                recycleByteBuffer.put((byte) (is_enable ? 1 : 0));
                _count += 1;

                // For example, one param "a" mapped to "bc", no products and is_enable true give 4
                // + 4 + (8+1+2) + 4 + 1 = 24.
                int _mark_pos2 = recycleByteBuffer.position();
                recycleByteBuffer.resetPosition(_mark_pos);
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
