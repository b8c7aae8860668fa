/*
 * Decodes an incoming call notification on service 9, command 2. parseFrom reads each field in a
 * fixed wire order and stores it for the getters. getNotifyOption later rebuilds push options from
 * the stored payload struct. For a failed message nothing is read, so the getters return 0 or
 * null.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.ProtocolCommand;
import com.netease.nimlib.core.response.ProtocolMessage;
import com.netease.nimlib.net.proto.model.MapHolder;
import com.netease.nimlib.net.proto.model.ProtoStruct;
import com.netease.nimlib.net.proto.codec.ProtoReader;
import com.netease.nimlib.net.proto.codec.ProtoUtil;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.Map;

@ProtocolCommand(serviceId = 9, command = "2")
public class CallNotifyResponse extends ProtocolMessage
{
    private long sessionId;
    private byte type;
    private long uid;
    private String account;
    private long roomId;

    private Map<String, Long> extras;

    private String content;

    private ProtoStruct payload;

    private String extraData;

    @Override
    public final ProtoReader parseFrom(ProtoReader reader) throws Exception
    {
        // Nothing is consumed from the reader here, and getNotifyOption then returns an option
        // with only its defaults.
        if (!isSuccess())
        {
            return null;
        }

        // Each read advances the reader. Changing the order of any read misassigns every field
        // after it.
        sessionId = reader.readLong();
        type = reader.readByte();
        uid = reader.readLong();

        account = reader.readString("utf-8");

        roomId = reader.readLong();

        // three string lists that are read and discarded
        ProtoUtil.readStringList(reader);

        ProtoUtil.readStringList(reader);

        ProtoUtil.readStringList(reader);

        // The map arrives through a MapHolder, and its values map becomes extras.
        MapHolder holder = new MapHolder();
        reader.readMapInto(holder);
        this.extras = holder.values;

        content = reader.readString("utf-8");

        // unused string
        reader.readString("utf-8");


        // The struct is kept undecoded; its tags are interpreted only when getNotifyOption is
        // called.
        payload = new ProtoStruct();
        reader.readStructInto(payload);

        extraData = reader.readString("utf-8");

        return null;
    }

    public final String getExtraData()
    {
        return extraData;
    }

    public final String getAccount()
    {
        return account;
    }

    public final byte getType()
    {
        return type;
    }

    public final long getUid()
    {
        return uid;
    }

    public final long getSessionId()
    {
        return sessionId;
    }

    public final long getRoomId()
    {
        return roomId;
    }


    public final Map<String, Long> getExtras()
    {
        return extras;
    }

    public final String getContent()
    {
        return content;
    }

    /**********************
     * 直接从payload解析AVChatNotifyOption
     ***************************/
    public final AVChatNotifyOption getNotifyOption()
    {
        // Starts from AVChatNotifyOption defaults, and each tag that is present overrides one
        // field. Tags 1 to 3 hold decimal strings compared with 1, so "1" gives true and "0" gives
        // false. A non-numeric flag throws, and the catch returns the option with only the fields
        // set before that point, checked in the order 1, 2, 3, 5, 4, 6, 7.
        AVChatNotifyOption option = new AVChatNotifyOption();
        try
        {
            if (payload != null)
            {
                if (payload.has(1))
                    option.apnsInuse = Integer.parseInt(payload.getString(1)) == 1;
                if (payload.has(2))
                    option.apnsBadge = Integer.parseInt(payload.getString(2)) == 1;
                if (payload.has(3))
                    option.apnsWithPrefix = Integer.parseInt(payload
                            .getString(3)) == 1;
                if (payload.has(5))
                    option.extendMessage = payload.getString(5);
                if (payload.has(4))
                    option.apnsContent = payload.getString(4);
                if (payload.has(6))
                    option.apnsPayload = payload.getString(6);
                if (payload.has(7))
                    option.pushSound = payload.getString(7);
            }

        }
        catch (Exception e)
        {

        }
        return option;
    }
}
