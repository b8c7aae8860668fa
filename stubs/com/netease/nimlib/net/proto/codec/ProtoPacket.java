// Stand-in for the NetEase IM SDK (com.netease.nimlib.net.proto.codec.ProtoPacket): builds the body of an IM protocol packet (little-endian; strings and counts are int32-length prefixed).
package com.netease.nimlib.net.proto.codec;

import com.netease.nimlib.net.proto.model.ProtoStruct;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ProtoPacket {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte type;

    public void setType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    public ProtoPacket appendByte(byte value) {
        out.write(value);
        return this;
    }

    public ProtoPacket appendInt(int value) {
        for (int i = 0; i < 4; i++) {
            out.write((value >>> (8 * i)) & 0xff);
        }
        return this;
    }

    public ProtoPacket appendLong(long value) {
        for (int i = 0; i < 8; i++) {
            out.write((int) ((value >>> (8 * i)) & 0xff));
        }
        return this;
    }

    public ProtoPacket appendString(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        appendInt(bytes.length);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public ProtoPacket appendStruct(ProtoStruct struct) {
        appendInt(struct.size());
        for (Map.Entry<Integer, String> e : struct.fields().entrySet()) {
            appendInt(e.getKey());
            appendString(e.getValue());
        }
        return this;
    }

    public ProtoPacket appendMap(Map<String, Long> map) {
        appendInt(map.size());
        for (Map.Entry<String, Long> e : map.entrySet()) {
            appendString(e.getKey());
            appendLong(e.getValue());
        }
        return this;
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
