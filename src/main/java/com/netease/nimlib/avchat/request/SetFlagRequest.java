/*
 * Builds the service 9, command 14 packet: the account string, a struct whose tag 1 holds enabled,
 * and then the extra string. The sent flag starts false and only markSent sets it.
 */
package com.netease.nimlib.avchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.net.proto.model.ProtoStruct;
import com.netease.nimlib.net.proto.codec.ProtoPacket;

public final class SetFlagRequest extends BaseRequest
{
    private String account;

    private String extra;
    private boolean enabled;

    private boolean sent;

    public SetFlagRequest(String account,
            boolean enabled,
            String extra)
    {
        this.account = account;
        this.enabled = enabled;
        this.sent = false;

        this.extra = extra;
    }

    @Override
    public final ProtoPacket buildPacket()
    {
        ProtoPacket packet = new ProtoPacket();

        packet.appendString(account);
        ProtoStruct struct = new ProtoStruct();
        // Enabled true writes {1:1} and false writes {1:0}. The order of account, struct and extra
        // is fixed by the append sequence.
        struct.put(1, enabled ? 1 : 0);
        packet.appendStruct(struct);
        packet.appendString(extra);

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
        return 14;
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
