// Stand-in for the NetEase IM SDK (com.netease.nimlib.core.MessageDispatcher): the outgoing protocol queue. There is no IM link here, so packets are built and kept in the queue.
package com.netease.nimlib.core;

import com.netease.nimlib.core.priority.SendPriority;
import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.net.proto.codec.ProtoPacket;

import java.util.ArrayList;
import java.util.List;

public final class MessageDispatcher {
    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    private final List<ProtoPacket> queue = new ArrayList<>();

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void send(BaseRequest request, SendPriority priority) {
        ProtoPacket packet = request.buildPacket();
        if (priority == SendPriority.HIGH) {
            queue.add(0, packet);
        } else {
            queue.add(packet);
        }
    }
}
