/*
 * Decodes the service 9, command 14 reply. It reads, in a fixed order, start and end times as
 * longs, a string-to-long extras map, and then the channel name, token and server address as UTF-8
 * strings. Unlike CallNotifyResponse, it does not check isSuccess first, so every reply is parsed.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.ProtocolCommand;
import com.netease.nimlib.core.response.ProtocolMessage;
import com.netease.nimlib.net.proto.model.MapHolder;
import com.netease.nimlib.net.proto.codec.ProtoReader;

import java.util.Map;

@ProtocolCommand(serviceId = 9, command = "14")
public class ChannelJoinResponse extends ProtocolMessage
{
    private long startTime;
    private long endTime;
    private Map<String, Long> extras;
    private String channelName;
    private String token;
    private String serverAddress;

    @Override
    public final ProtoReader parseFrom(ProtoReader reader) throws Exception
    {
        // The reads are positional; reordering them would shift every later field.
        startTime = reader.readLong();
        endTime = reader.readLong();

        // A fresh MapHolder is used on each parse, so extras holds only this reply's map.
        MapHolder holder = new MapHolder();
        reader.readMapInto(holder);
        extras = holder.values;

        channelName = reader.readString("utf-8");
        token = reader.readString("utf-8");
        serverAddress = reader.readString("utf-8");

        return null;
    }

    public final long getStartTime()
    {
        return startTime;
    }

    public final long getEndTime()
    {
        return endTime;
    }

    public final Map<String, Long> getExtras()
    {
        return extras;
    }

    public final String getChannelName()
    {
        return channelName;
    }

    public final String getToken()
    {
        return token;
    }

    public final String getServerAddress()
    {
        return serverAddress;
    }
}
