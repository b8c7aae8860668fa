// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.chatroom.adapter.ChatRoomMsgAdapter: message list of a chat room (this app opens no chat rooms; it lists like MsgAdapter).
package com.netease.nim.uikit.business.chatroom.adapter;

import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class ChatRoomMsgAdapter extends MsgAdapter {

    public ChatRoomMsgAdapter(RecyclerView recyclerView, List<IMMessage> data, Container container) {
        super(recyclerView, data, container);
    }
}
