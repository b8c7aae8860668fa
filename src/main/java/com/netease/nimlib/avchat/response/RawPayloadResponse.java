/*
 * Keeps the whole body of a service 9, command 11 message as one undecoded ProtoStruct. Looking up
 * tags is left to whoever calls getPayload.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.ProtocolCommand;
import com.netease.nimlib.core.response.ProtocolMessage;
import com.netease.nimlib.net.proto.model.ProtoStruct;
import com.netease.nimlib.net.proto.codec.ProtoReader;
import com.netease.nimlib.net.proto.codec.ProtoUtil;

@ProtocolCommand(serviceId = 9, command = "11")
public class RawPayloadResponse extends ProtocolMessage
{
    private ProtoStruct payload;

    @Override
    public final ProtoReader parseFrom(ProtoReader reader) throws Exception
    {
        payload = ProtoUtil.readStruct(reader);
        return null;
    }

    public final ProtoStruct getPayload()
    {
        return payload;
    }
}
