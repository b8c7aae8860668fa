/*
 * Builds the outgoing call-notify packet for service 9, command 1. The packet carries the type
 * byte, the account list, two empty strings, a tagged struct of push options and then the session
 * id, in that order. The sent flag is changed only by markSent and read by isSent.
 */
package com.netease.nimlib.avchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.net.proto.model.ProtoStruct;
import com.netease.nimlib.net.proto.codec.ProtoPacket;
import com.netease.nimlib.net.proto.codec.ProtoUtil;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.List;

public final class CallNotifyRequest extends BaseRequest
{
    private byte type;
    private List<String> accounts;

    private String sessionId;
    
    /**
     * Starts false and becomes true only through markSent; nothing resets it.
     */
    private boolean sent = false;

    private AVChatNotifyOption notifyOption = null;
    
    public CallNotifyRequest(List<String> accounts, byte type,
            AVChatNotifyOption notifyOption, String sessionId)
    {
        this.accounts = accounts;
        this.type = type;
        this.notifyOption = notifyOption;
        this.sessionId = sessionId;
    }

    public final List<String> getAccounts()
    {
        return accounts;
    }

    public final byte getType()
    {
        return type;
    }

    @Override
    public final ProtoPacket buildPacket()
    {
        ProtoPacket packet = new ProtoPacket();
        packet.setType(type);

        ProtoUtil.writeStringList(packet, accounts);

        // ProtoPacket appends fields in sequence, so these two empty strings fix the position of
        // the struct and the session id that follow.
        packet.appendString("");
        packet.appendString("");
        
        ProtoStruct struct = new ProtoStruct();
        // When notifyOption is null, the struct is still appended, but empty, so the session id
        // keeps its position. Booleans are written as 1 or 0, so apnsInuse true and apnsBadge
        // false give {1:1, 2:0}. Tag 10 is always 1 whenever options are present.
        if (notifyOption != null)
        {
            struct.put(1, notifyOption.apnsInuse ? 1 : 0);
            struct.put(2, notifyOption.apnsBadge ? 1 : 0);
            struct.put(3, notifyOption.apnsWithPrefix ? 1 : 0);
            struct.put(4, notifyOption.apnsContent);
            struct.put(5, notifyOption.extendMessage);
            struct.put(6, notifyOption.apnsPayload);
            struct.put(7, notifyOption.pushSound);
            struct.put(9, notifyOption.forceKeepCalling ? 1 : 0);
            struct.put(10, 1);
        }
        packet.appendStruct(struct);

        packet.appendString(sessionId);
        return packet;
    }

    @Override
    public final byte getServiceId()
    {
        return 9;
    }

    @Override
    public final byte getCommandId()
    {
        return 1;
    }

    public final void markSent()
    {
        this.sent = true;
    }
    
    public final boolean isSent()
    {
        return sent;
    }
}
