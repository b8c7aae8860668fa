// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.fragment.MessageFragment: one chat (message list and input bar); sends through the IM SDK; shows the chat background the app gives (UIKitNotify.getChatBg).
package com.netease.nim.uikit.business.session.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.AvChatVideoAction;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.BusinessCardAction;
import com.netease.nim.uikit.business.session.actions.CameraAction;
import com.netease.nim.uikit.business.session.actions.CollectAction;
import com.netease.nim.uikit.business.session.actions.ContactCardAction;
import com.netease.nim.uikit.business.session.actions.LocationAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.InputPanel;
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nim.uikit.data.utils.ReconnectionUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends Fragment implements ModuleProxy {

    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ANCHOR = "anchor";
    public static final String EXTRA_CUSTOMIZATION = "customization";
    /** ForwardActivity's result: the message to send is in "MSG", its target in "SESSIONID". */
    public static final int RESULT_FORWARDED = 800;
    /** FileDownloadActivity's request and its result when the file was downloaded ("MSG" holds the message). */
    public static final int REQUEST_FILE_DOWNLOAD = 300;
    public static final int RESULT_FILE_DOWNLOADED = 1000;

    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected SessionCustomization customization;
    protected InputPanel inputPanel;
    protected MessageListPanelEx messageListPanel;
    private List<BaseAction> actions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chat_message_fragment, container, false);
        // the chosen chat background (a picture's local path), if any
        String chatBg = UiKitClient.getInstance().getUIKitNotify().getChatBg();
        if (!TextUtils.isEmpty(chatBg)) {
            rootView.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(chatBg)));
        }
        Bundle args = getArguments();
        sessionId = args.getString(EXTRA_ACCOUNT);
        sessionType = (SessionTypeEnum) args.getSerializable(EXTRA_TYPE);
        customization = NimUIKitImpl.getSessionCustomization(args.getInt(EXTRA_CUSTOMIZATION, -1));
        IMMessage anchor = (IMMessage) args.getSerializable(EXTRA_ANCHOR);

        Container chat = new Container(getActivity(), sessionId, sessionType, this);
        actions = getActionList();
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).setIndex(i);
            actions.get(i).setContainer(chat);
        }
        messageListPanel = new MessageListPanelEx(chat, rootView, anchor);
        inputPanel = new InputPanel(chat, rootView, actions, customization);
        return rootView;
    }

    /** The kit's actions (picture first), then the customization's. */
    protected List<BaseAction> getActionList() {
        List<BaseAction> list = new ArrayList<>();
        list.add(new CameraAction((BaseActivity) getActivity()));
        list.add(new LocationAction());
        list.add(new BusinessCardAction());
        list.add(new ContactCardAction());
        list.add(new CollectAction());
        if (sessionType == SessionTypeEnum.P2P) {
            list.add(new AvChatVideoAction());
        }
        if (customization != null && customization.actions != null) {
            list.addAll(customization.actions);
        }
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        inputPanel.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageListPanel != null) {
            messageListPanel.onDestroy();
        }
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        appendPushConfig(message);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }

            @Override
            public void onFailed(int code) {
                ReconnectionUtil.getInstance().reConnectionWanyi();
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        messageListPanel.onMsgSend(message);
        return true;
    }

    private void appendPushConfig(IMMessage message) {
        CustomPushContentProvider provider = NimUIKitImpl.getCustomPushContentProvider();
        if (provider != null) {
            String content = provider.getPushContent(message);
            Map<String, Object> payload = provider.getPushPayload(message);
            if (!TextUtils.isEmpty(content)) {
                message.setPushContent(content);
            }
            if (payload != null) {
                message.setPushPayload(payload);
            }
        }
    }

    @Override
    public void deleteMessage(IMMessage message) {
        messageListPanel.deleteItemSql(message, true);
    }

    public MessageListPanelEx getMessageListPanel() {
        return messageListPanel;
    }

    public InputPanel getInputPanel() {
        return inputPanel;
    }

    /**
     * Routes a result to the action whose index its request code carries (see BaseAction.makeRequestCode);
     * other results go to the customization.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode << 16) >> 24;
        if (requestCode == REQUEST_FILE_DOWNLOAD) {
            if (resultCode == RESULT_FILE_DOWNLOADED && data != null) {
                markDownloaded((IMMessage) data.getSerializableExtra("MSG"));
            }
        } else if (resultCode == RESULT_FORWARDED && data != null) {
            IMMessage forwarded = (IMMessage) data.getSerializableExtra("MSG");
            if (forwarded != null && !TextUtils.isEmpty(data.getStringExtra("SESSIONID"))) {
                if (messageListPanel.isMyMessage(forwarded)) {
                    sendMessage(forwarded);
                } else {
                    NIMClient.getService(MsgService.class).sendMessage(forwarded, false);
                }
            }
        } else if (index > 0 && index <= actions.size()) {
            actions.get(index - 1).onActivityResult(requestCode & 0xff, resultCode, data);
        } else if (customization != null) {
            customization.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    /** Notes in the message's local extension that its file was downloaded, and redraws it. */
    private void markDownloaded(IMMessage message) {
        if (message == null) {
            return;
        }
        Map<String, Object> extension = message.getLocalExtension() == null
                ? new HashMap<String, Object>() : new HashMap<>(message.getLocalExtension());
        extension.put("isDownload", true);
        message.setLocalExtension(extension);
        NIMClient.getService(MsgService.class).updateIMMessage(message);
        messageListPanel.refreshMessage(message);
    }
}
