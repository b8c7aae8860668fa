// Stand-in for the NetEase IM SDK (com.netease.nimlib.core.request.ack.AckRequest): acknowledges a batch of record ids on a given service/command.
package com.netease.nimlib.core.request.ack;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.net.proto.codec.ProtoPacket;

import java.util.ArrayList;
import java.util.List;

public class AckRequest extends BaseRequest {
    private byte serviceId;
    private byte commandId;
    private List<Long> ids = new ArrayList<>();

    public void setServiceId(byte serviceId) {
        this.serviceId = serviceId;
    }

    public void setCommandId(byte commandId) {
        this.commandId = commandId;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    @Override
    public ProtoPacket buildPacket() {
        ProtoPacket packet = new ProtoPacket();
        packet.appendInt(ids.size());
        for (Long id : ids) {
            packet.appendLong(id);
        }
        return packet;
    }

    @Override
    public byte getServiceId() {
        return serviceId;
    }

    @Override
    public byte getCommandId() {
        return commandId;
    }
}
