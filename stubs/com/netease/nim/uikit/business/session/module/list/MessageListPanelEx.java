// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.module.list.MessageListPanelEx: the chat's message list, loaded from local history and kept up to date by the IM SDK's observers.
package com.netease.nim.uikit.business.session.module.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.forward.ForwardActivity;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageListPanelEx {

    private static final int LOAD_MESSAGE_COUNT = 100;
    public static final int REQUEST_CODE_FORWARD = 0x7f01;

    private final Container container;
    private final RecyclerView messageListView;
    private final List<IMMessage> items = new ArrayList<>();
    private final MsgAdapter adapter;

    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            onIncomingMessage(messages);
        }
    };

    private final Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (isMyMessage(message)) {
                int index = indexOf(message.getUuid());
                if (index >= 0) {
                    items.set(index, message);
                    adapter.notifyItemChanged(index);
                } else {
                    // Sent for this account from elsewhere (e.g. the server's red packet message).
                    onMsgSend(message);
                }
            }
        }
    };

    public MessageListPanelEx(Container container, View rootView, IMMessage anchor) {
        this.container = container;
        messageListView = (RecyclerView) rootView.findViewById(R.id.messageListView);
        messageListView.setLayoutManager(new LinearLayoutManager(container.activity));
        adapter = new MsgAdapter(messageListView, items, container);
        adapter.setEventListener(new MsgAdapter.ViewHolderEventListener() {
            @Override
            public void onViewHolderLongClick(IMMessage message) {
                showMessageMenu(message);
            }
        });
        messageListView.setAdapter(adapter);
        registerObservers(true);
        loadHistory(anchor);
    }

    public MsgAdapter getAdapter() {
        return adapter;
    }

    public List<IMMessage> getItems() {
        return items;
    }

    private void loadHistory(IMMessage anchor) {
        IMMessage from = anchor != null ? anchor
                : MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0);
        NIMClient.getService(MsgService.class)
                .queryMessageListEx(from, QueryDirectionEnum.QUERY_OLD, LOAD_MESSAGE_COUNT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (result == null) {
                            return;
                        }
                        for (IMMessage message : result) {
                            if (isMyMessage(message) && indexOf(message.getUuid()) < 0) {
                                items.add(message);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        scrollToBottom();
                    }
                });
    }

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMsgStatus(messageStatusObserver, register);
    }

    public void onDestroy() {
        registerObservers(false);
    }

    public boolean isMyMessage(IMMessage message) {
        return message.getSessionType() == container.sessionType
                && message.getSessionId() != null
                && message.getSessionId().equals(container.account);
    }

    public void onIncomingMessage(List<IMMessage> messages) {
        boolean added = false;
        for (IMMessage message : messages) {
            if (isMyMessage(message) && indexOf(message.getUuid()) < 0) {
                items.add(message);
                added = true;
            }
        }
        if (added) {
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    /** Shows a message this side has just sent. */
    public void onMsgSend(IMMessage message) {
        if (indexOf(message.getUuid()) < 0) {
            items.add(message);
        }
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /** Shows the message's new state in its row. */
    public void refreshMessage(IMMessage message) {
        int index = indexOf(message.getUuid());
        if (index >= 0) {
            items.set(index, message);
            adapter.notifyItemChanged(index);
        }
    }

    /** Takes the message off the list (and, when asked, redraws it). */
    public void deleteItem(IMMessage message, boolean isRelocateTime) {
        int index = indexOf(message.getUuid());
        if (index >= 0) {
            items.remove(index);
            adapter.notifyDataSetChanged();
        }
    }

    /** Deletes the message from local history and takes it off the list. */
    public void deleteItemSql(IMMessage message, boolean isRelocateTime) {
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
        deleteItem(message, isRelocateTime);
    }

    private int indexOf(String uuid) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    private void scrollToBottom() {
        if (!items.isEmpty()) {
            messageListView.scrollToPosition(items.size() - 1);
        }
    }

    private void showMessageMenu(final IMMessage message) {
        final boolean forwardable = NimUIKitImpl.getMsgForwardFilter() == null
                || !NimUIKitImpl.getMsgForwardFilter().shouldIgnore(message);
        final List<String> labels = new ArrayList<>();
        if (forwardable) {
            labels.add(container.activity.getString(R.string.chat_message_forward));
        }
        labels.add(container.activity.getString(R.string.chat_message_delete));
        new AlertDialog.Builder(container.activity)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (forwardable && which == 0) {
                            Intent intent = new Intent(container.activity, ForwardActivity.class);
                            intent.putExtra("immessage", message);
                            container.activity.startActivityForResult(intent, REQUEST_CODE_FORWARD);
                        } else {
                            deleteItemSql(message, true);
                        }
                    }
                })
                .show();
    }
}
