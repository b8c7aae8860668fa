/*
 * Decodes the service 9, command 1 reply. It reads three longs, then three string lists that are
 * skipped, then the member list, the extras map, the channel name and the token, all in a fixed
 * order that must match the wire layout.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.ProtocolCommand;
import com.netease.nimlib.core.response.ProtocolMessage;
import com.netease.nimlib.net.proto.model.MapHolder;
import com.netease.nimlib.net.proto.codec.ProtoReader;
import com.netease.nimlib.net.proto.codec.ProtoUtil;

import java.util.List;
import java.util.Map;

@ProtocolCommand(serviceId = 9, command = "1")
public class ChannelMembersResponse extends ProtocolMessage
{
    private long timestamp;
    private long roomId;
    private long serverTime;
    private List<String> members;
    private Map<String, Long> extras;
    private String channelName;
    private String token;

    @Override
    public final ProtoReader parseFrom(ProtoReader reader) throws Exception
    {
        // Timestamp, room id and server time come first, in that order.
        timestamp = reader.readLong();
        roomId = reader.readLong();
        serverTime = reader.readLong();
        // three string lists that are read and discarded
        ProtoUtil.readStringList(reader);
        ProtoUtil.readStringList(reader);
        ProtoUtil.readStringList(reader);

        // The fourth list read is the one kept as members. If the wire carries lists L1 to L4,
        // only L4 is stored.
        members = ProtoUtil.readStringList(reader);

        // The map is collected through a MapHolder, and only its values map is kept.
        MapHolder holder = new MapHolder();
        reader.readMapInto(holder);
        extras = holder.values;

        channelName = reader.readString("utf-8");
        token = reader.readString("utf-8");

        return null;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final long getServerTime()
    {
        return serverTime;
    }

    public final List<String> getMembers()
    {
        return members;
    }

    public final long getRoomId()
    {
        return roomId;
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
}
