/*
 * Handles a successful message-ack response. Each record's session key at tag 10 marks the
 * matching AV chat session as acked, and the long at tag 12 is collected. All collected ids are
 * then acknowledged back in a single AckRequest on service 9, command 11. A failed response is
 * dropped without marking anything or replying.
 */
package com.netease.nimlib.avchat.ackhandler;

import com.netease.nimlib.avchat.AVChatManager;
import com.netease.nimlib.avchat.AVChatUtil;
import com.netease.nimlib.avchat.protocol.response.impl.MessageAckResponse;
import com.netease.nimlib.core.MessageDispatcher;
import com.netease.nimlib.core.handler.BaseHandler;
import com.netease.nimlib.core.priority.SendPriority;
import com.netease.nimlib.core.request.ack.AckRequest;
import com.netease.nimlib.core.response.ProtocolMessage;
import com.netease.nimlib.net.proto.model.ProtoStruct;

import java.util.ArrayList;
import java.util.List;

public final class MessageAckHandler extends BaseHandler
{
    @Override
    public final void handle(ProtocolMessage message)
    {
        if (!message.isSuccess())
        {
            return;
        }

        MessageAckResponse response = (MessageAckResponse) message;
        List<ProtoStruct> cache = response.getRecords();

        // Sized to the record count because exactly one id is added per record; duplicate ids are
        // kept as they come.
        List<Long> ids = new ArrayList<>(cache.size());

        for (ProtoStruct record : cache)
        {
            String key = record.getString(10);
            AVChatManager.markAcked(AVChatUtil.toSessionId(key), true);

            ids.add(record.getLong(12));
        }

        // An empty record list sends no request at all.
        if (!ids.isEmpty())
        {
            AckRequest request = new AckRequest();
            request.setServiceId((byte) 9);
            request.setCommandId((byte) 11);
            request.setIds(ids);

            MessageDispatcher.getInstance().send(request, SendPriority.DEFAULT);
        }
    }
}
