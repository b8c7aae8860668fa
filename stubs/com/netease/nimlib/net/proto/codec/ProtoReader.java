// Stand-in for the NetEase IM SDK (com.netease.nimlib.net.proto.codec.ProtoReader): reads the body of an IM protocol packet in the layout ProtoPacket writes.
package com.netease.nimlib.net.proto.codec;

import com.netease.nimlib.net.proto.model.MapHolder;
import com.netease.nimlib.net.proto.model.ProtoStruct;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ProtoReader {
    private final ByteBuffer buffer;

    public ProtoReader(byte[] data) {
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public byte readByte() {
        return buffer.get();
    }

    public int readInt() {
        return buffer.getInt();
    }

    public long readLong() {
        return buffer.getLong();
    }

    public String readString(String charset) throws UnsupportedEncodingException {
        byte[] bytes = new byte[buffer.getInt()];
        buffer.get(bytes);
        return new String(bytes, charset);
    }

    public void readStructInto(ProtoStruct struct) throws UnsupportedEncodingException {
        int count = buffer.getInt();
        for (int i = 0; i < count; i++) {
            int key = buffer.getInt();
            struct.put(key, readString("utf-8"));
        }
    }

    public void readMapInto(MapHolder holder) throws UnsupportedEncodingException {
        int count = buffer.getInt();
        for (int i = 0; i < count; i++) {
            String key = readString("utf-8");
            holder.values.put(key, buffer.getLong());
        }
    }

    public int remaining() {
        return buffer.remaining();
    }
}
