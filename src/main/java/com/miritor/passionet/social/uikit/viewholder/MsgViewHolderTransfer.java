/*
 * Renders money-transfer messages using two alternative layouts inside one content view: one for
 * outgoing messages and one for incoming. The layouts are switched on every bind because holders
 * are recycled. An outgoing row also gets a "转账给<name>" label, with the name found in the friend
 * list by session id. A click builds a RedPacketOpenedSender from the message author, the current
 * account and the session. That sender and the transfer details go to RedPacketManager to open a
 * detail screen. The module proxy passed along comes from whichever adapter hosts the holder, the
 * session list or the chat room.
 */
package com.miritor.passionet.social.uikit.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.uikit.redpacket.RedPacketManager;
import com.miritor.passionet.social.uikit.redpacket.RedPacketOpenedSender;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.chatroom.adapter.ChatRoomMsgAdapter;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.extension.TransferMoneyAttachment;

/**
 * 转账消息ViewHolder
 */

public class MsgViewHolderTransfer extends MsgViewHolderBase {
    private TextView receiveMessage;
    private TextView sendMessage;
    private TextView receiveName;
    private RelativeLayout sendLayout;
    private RelativeLayout receiveLayout;
    private TextView sendName;
    private TextView sendTarget,receiveTarget;

    public MsgViewHolderTransfer(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return SocialResources.LayoutRes.transfer_money_item;
    }

    @Override
    protected void inflateContentView() {

        // Each view is looked up once here and refilled on every bind.
        sendMessage = (TextView) findViewById(SocialResources.IdRes2.tv_bri_mess_send);
        sendName = (TextView) findViewById(SocialResources.IdRes2.tv_bri_name_send);

        sendLayout = (RelativeLayout) findViewById(SocialResources.IdRes2.bri_send);
        sendTarget = (TextView)findViewById(SocialResources.IdRes2.tv_bri_target_send);

        receiveMessage = (TextView) findViewById(SocialResources.IdRes2.tv_bri_mess_rev);
        receiveName = (TextView) findViewById(SocialResources.IdRes2.tv_bri_name_rev);

        receiveLayout = (RelativeLayout) findViewById(SocialResources.IdRes2.bri_rev);
        receiveTarget = (TextView)findViewById(SocialResources.IdRes2.tv_bri_target_rev);

    }

    @Override
    protected void bindContentView() {
        // The cast assumes a TransferMoneyAttachment; the getAmount calls below need it to be
        // non-null.
        TransferMoneyAttachment transfermoney = (TransferMoneyAttachment) message.getAttachment();
        // Each branch shows one layout and hides the other, so a recycled holder never keeps the
        // previous direction's layout visible.
        if (!isReceivedMessage()) {
            sendLayout.setVisibility(View.VISIBLE);
            receiveLayout.setVisibility(View.GONE);
            // The amount is concatenated as-is before the 元 suffix, e.g. an amount of 10.5 shows
            // "10.5元".
            sendMessage.setText(transfermoney.getAmount() + "元");
            sendName.setText(transfermoney.getRpTitle());

            // The session id serves as the key for looking up the transfer's recipient among
            // friends.
            String uid = message.getSessionId();
            UserInfoModel model = FriendManager.getInstance().findUserInfo(uid);
            String recipient = "";
            // A memo takes priority over the nickname. Memo "A" gives "转账给A"; an empty or null
            // memo falls back to the nick, e.g. "转账给B".
            if (model != null) {
                if (!TextUtils.isEmpty(model.getMemo())) {
                    recipient = "给" + model.getMemo();
                } else {
                    recipient = "给" + model.getNick();
                }
            }

            // When no friend record is found, recipient stays empty and the label reads "转账".
            sendTarget.setText("转账" + recipient);

        } else {
            sendLayout.setVisibility(View.GONE);
            receiveLayout.setVisibility(View.VISIBLE);
            // Incoming rows fill amount and title in the same format as outgoing ones.
            receiveMessage.setText(transfermoney.getAmount() + "元");
            receiveName.setText(transfermoney.getRpTitle());
        }
    }

    @Override
    protected int leftBackground() {
        return SocialResources.ColorRes.transparent;
    }

    @Override
    protected int rightBackground() {
        return SocialResources.ColorRes.transparent;
    }

    @Override
    protected void onItemClick() {
        // sendid is the author's account and is passed last to openTransferDetail, alongside the
        // message direction.
        String sendid = message.getFromAccount();
        NimUIKit.getAccount();
        TransferMoneyAttachment redPacket = (TransferMoneyAttachment) message.getAttachment();
        // The proxy stays null when the adapter is neither MsgAdapter nor ChatRoomMsgAdapter, and
        // the sender is then built with a null proxy.
        ModuleProxy mModuleProxy = null;
        BaseMultiItemFetchLoadAdapter adapter = (BaseMultiItemFetchLoadAdapter) getAdapter();
        if (adapter instanceof MsgAdapter) {
            mModuleProxy = ((MsgAdapter) adapter).getContainer().proxy;
        } else if (adapter instanceof ChatRoomMsgAdapter) {
            mModuleProxy = ((ChatRoomMsgAdapter) adapter).getContainer().proxy;
        }
        // openId is the account of the current user, the one opening the transfer; it is passed as
        // the opener to the sender.
        String openId = NimUIKit.getAccount();
        RedPacketOpenedSender sender = new RedPacketOpenedSender(message.getFromAccount(), openId, message.getSessionId(), message.getSessionType(), mModuleProxy);

        // The context is cast to Activity to start the detail screen. Content, amount, send time,
        // direction and author account are passed through unchanged.
        RedPacketManager.openTransferDetail((Activity) context, message.getSessionType(), redPacket.getRpContent(),
                redPacket.getAmount(), message.getTime(), sender, message.getDirect(), sendid);

    }
}
