// Stand-in for the NetEase IM SDK's internal call acknowledgement response (com.netease.nimlib.avchat.protocol.response.impl.MessageAckResponse): a count, then that many records.
package com.netease.nimlib.avchat.protocol.response.impl;

import com.netease.nimlib.core.response.ProtocolMessage;
import com.netease.nimlib.net.proto.codec.ProtoReader;
import com.netease.nimlib.net.proto.model.ProtoStruct;

import java.util.ArrayList;
import java.util.List;

public class MessageAckResponse extends ProtocolMessage {

    private final List<ProtoStruct> records = new ArrayList<>();

    @Override
    public ProtoReader parseFrom(ProtoReader reader) throws Exception {
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            ProtoStruct record = new ProtoStruct();
            reader.readStructInto(record);
            records.add(record);
        }
        return null;
    }

    public List<ProtoStruct> getRecords() {
        return records;
    }
}
