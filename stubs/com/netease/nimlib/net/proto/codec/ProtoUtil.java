// Stand-in for the NetEase IM SDK (com.netease.nimlib.net.proto.codec.ProtoUtil): helpers for lists and structs of the IM wire protocol.
package com.netease.nimlib.net.proto.codec;

import com.netease.nimlib.net.proto.model.ProtoStruct;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class ProtoUtil {
    private ProtoUtil() {
    }

    public static void writeStringList(ProtoPacket packet, List<String> list) {
        if (list == null) {
            packet.appendInt(0);
            return;
        }
        packet.appendInt(list.size());
        for (String s : list) {
            packet.appendString(s);
        }
    }

    public static List<String> readStringList(ProtoReader reader) throws UnsupportedEncodingException {
        int count = reader.readInt();
        List<String> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(reader.readString("utf-8"));
        }
        return list;
    }

    public static ProtoStruct readStruct(ProtoReader reader) throws UnsupportedEncodingException {
        ProtoStruct struct = new ProtoStruct();
        reader.readStructInto(struct);
        return struct;
    }
}
