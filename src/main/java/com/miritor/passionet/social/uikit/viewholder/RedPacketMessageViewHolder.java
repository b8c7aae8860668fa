/*
 * Renders a red-packet custom message with a send bubble and a receive bubble inside one layout,
 * showing exactly one of them by direction. Both bubbles take content and title text from the
 * RedPacketAttachment. The bubble background and icon switch between an unopened and an opened
 * look, driven by a Boolean "isOpen" in the message's local extension. A debounced tap builds a
 * RedPacketOpenedSender from the message's accounts, its session and the hosting adapter's module
 * proxy. It then hands that sender, with the packet id and message, to the RedPacketManager
 * singleton. Both base background hooks return the transparent colour resource.
 */
package com.miritor.passionet.social.uikit.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.ClickDebouncer;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.uikit.redpacket.RedPacketManager;
import com.miritor.passionet.social.uikit.redpacket.RedPacketOpenedSender;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.chatroom.adapter.ChatRoomMsgAdapter;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.extension.RedPacketAttachment;

import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * 自定义消息-- 红包
 */

public class RedPacketMessageViewHolder extends MsgViewHolderBase {

    private TextView sendMessageLabel;
    private TextView receiveMessageLabel;
    private ImageView sendIcon;
    private ImageView receiveIcon;
    private TextView sendNameLabel;
    private TextView receiveNameLabel;
    private TextView sendTargetLabel;
    private TextView receiveTargetLabel;
    private RelativeLayout sendBubble;
    private RelativeLayout receiveBubble;

    public RedPacketMessageViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return SocialResources.LayoutRes.red_packet_item;
    }


    @Override
    protected void inflateContentView() {
        // Each field pairs with one bubble; bindContentView fills only the fields of the bubble it
        // makes visible.
        sendMessageLabel = (TextView) findViewById(SocialResources.IdRes2.tv_bri_mess_send);
        sendIcon = (ImageView) findViewById(SocialResources.IdRes2.red_packet_send_icon);
        receiveIcon = (ImageView) findViewById(SocialResources.IdRes2.red_packet_rev_icon);
        sendNameLabel = (TextView) findViewById(SocialResources.IdRes2.tv_bri_name_send);
        sendTargetLabel = (TextView) findViewById(SocialResources.IdRes2.tv_bri_target_send);
        receiveTargetLabel = (TextView) findViewById(SocialResources.IdRes2.tv_bri_target_rev);
        sendBubble = (RelativeLayout) findViewById(SocialResources.IdRes2.bri_send);
        receiveMessageLabel = (TextView) findViewById(SocialResources.IdRes2.tv_bri_mess_rev);
        receiveNameLabel = (TextView) findViewById(SocialResources.IdRes2.tv_bri_name_rev);
        receiveNameLabel = (TextView) findViewById(SocialResources.IdRes2.tv_bri_name_rev);
        receiveBubble = (RelativeLayout) findViewById(SocialResources.IdRes2.bri_rev);
    }


    @Override
    protected void bindContentView() {
        // Assumes the attachment is a RedPacketAttachment; any other type throws
        // ClassCastException here.
        RedPacketAttachment attachment = (RedPacketAttachment) message.getAttachment();
        // A non-received message is outgoing and uses the send bubble; the receive bubble is
        // hidden so only one shows per row.
        if (!isReceivedMessage()) {//向外传递的消息
            sendBubble.setVisibility(View.VISIBLE);
            receiveBubble.setVisibility(View.GONE);
            sendMessageLabel.setText(attachment.getRpContent());
            sendNameLabel.setText(attachment.getRpTitle());
            Map<String,Object> map = message.getLocalExtension();
            LogUtil.logDebug("LOCALEXTENTION",""+map);
            // There are three outcomes. A null or empty map gives the unopened look, isOpen false
            // gives the unopened look, and isOpen true gives the opened look. For example, a map
            // holding only other keys, or isOpen stored as a String, matches no branch. Then
            // background, target text and icon are not set on this bind.
            if(map != null && !map.isEmpty()){
                Object object = map.get("isOpen");
                if(object != null && (object instanceof Boolean)){
                    boolean isOpen = (boolean)object;
                    if(!isOpen){
                        // Unopened: the red send background and the red_packet_icon image.
                        sendBubble.setBackground(SkinCompatResources.getDrawable(context,SocialResources.DrawableRes2.red_packet_send_bg));
                        sendTargetLabel.setText("");
                        sendIcon.setImageResource(SocialResources.DrawableRes2.red_packet_icon);
                    }else{
                        // Opened: the opened background and the open_packet_receive_icon image;
                        // the target label is cleared as in every other branch.
                        sendBubble.setBackground(SkinCompatResources.getDrawable(context,SocialResources.DrawableRes2.social_red_packet_send_opened_bg));
                        sendTargetLabel.setText("");
                        sendIcon.setImageResource(SocialResources.DrawableRes2.open_packet_receive_icon);
                    }
                }
            }else{
                // No local extension yet is treated the same as not opened.
                sendBubble.setBackground(SkinCompatResources.getDrawable(context,SocialResources.DrawableRes2.red_packet_send_bg));
                sendTargetLabel.setText("");
                sendIcon.setImageResource(SocialResources.DrawableRes2.red_packet_icon);
            }
        } else {
            // Mirror of the outgoing branch, using the receive bubble's views and receive-side
            // drawables.
            sendBubble.setVisibility(View.GONE);
            receiveBubble.setVisibility(View.VISIBLE);
            receiveMessageLabel.setText(attachment.getRpContent());
            receiveNameLabel.setText(attachment.getRpTitle());
            Map<String,Object> map = message.getLocalExtension();
            LogUtil.logDebug("LOCALEXTENTION",""+map);
            // Same isOpen rules as the send side: an absent or empty map or false means unopened,
            // true means opened, and a missing key or non-Boolean value leaves the views
            // untouched.
            if(map != null && !map.isEmpty()){
                Object object = map.get("isOpen");
                if(object != null && (object instanceof Boolean)){
                    boolean isOpen = (boolean)object;
                    if(!isOpen){
                        receiveBubble.setBackground(SkinCompatResources.getDrawable(context,SocialResources.DrawableRes2.red_packet_rev_bg));
                        receiveTargetLabel.setText("");
                        receiveIcon.setImageResource(SocialResources.DrawableRes2.red_packet_icon);
                    }else{
                        receiveBubble.setBackground(SkinCompatResources.getDrawable(context,SocialResources.DrawableRes2.social_red_packet_rev_opened_bg));
                        receiveTargetLabel.setText("");
                        receiveIcon.setImageResource(SocialResources.DrawableRes2.open_packet_receive_icon);
                    }
                }
            }else{
                // No local extension is treated the same as not opened.
                receiveBubble.setBackground(SkinCompatResources.getDrawable(context,SocialResources.DrawableRes2.red_packet_rev_bg));
                receiveTargetLabel.setText("");
                receiveIcon.setImageResource(SocialResources.DrawableRes2.red_packet_icon);
            }
        }

    }

    @Override
    protected int leftBackground() {
        // Both directions return the same transparent colour resource.
        return SocialResources.ColorRes.transparent;
    }

    @Override
    protected int rightBackground() {

        return SocialResources.ColorRes.transparent;
    }


    @Override
    protected void onItemClick() {
        // When isFastClickTimed reports a click too soon after the previous one, the tap is
        // ignored entirely.
        if(!ClickDebouncer.isFastClickTimed()){
            RedPacketAttachment attachment = (RedPacketAttachment) message.getAttachment();
            BaseMultiItemFetchLoadAdapter  adapter = ((BaseMultiItemFetchLoadAdapter)(getAdapter()));
            // The proxy stays null when the adapter is neither a MsgAdapter nor a
            // ChatRoomMsgAdapter, and null is then passed on to the sender.
            ModuleProxy proxy = null;
            if(adapter instanceof MsgAdapter){
                proxy = ((MsgAdapter)adapter).getContainer().proxy;
            }else if(adapter instanceof ChatRoomMsgAdapter){
                proxy = ((ChatRoomMsgAdapter)adapter).getContainer().proxy;
            }
            // The current account from NimUIKit goes in as the second sender argument, beside the
            // message's own sender account, session id and session type.
            String fromUserId =   NimUIKit.getAccount();
            RedPacketOpenedSender sender = new RedPacketOpenedSender(message.getFromAccount(),
                    fromUserId,
                    message.getSessionId(),
                    message.getSessionType(), proxy);
            // Casts context to Activity without a check, so a non-Activity context throws
            // ClassCastException. Passes session type, packet id, the sender, message direction,
            // content text and the message itself.
            RedPacketManager.getInstance().handleRedPacketClick((Activity) context, message.getSessionType(), attachment.getRpId(), sender, message.getDirect(), attachment.getRpContent(),message);
        }
    }
}
