/*
 * Tip row for an opened red-packet notice: it swaps in its own layout and text view and writes the
 * attachment's description into it.
 */
package com.miritor.passionet.social.uikit.viewholder;

import com.miritor.passionet.social.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderTip;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.extension.RedPacketOpenedAttachment;

/**
 * 红包被领取的提示: "你领取了…的红包" in the middle of the chat, without a bubble.
 */
public class RedPacketOpenedViewHolder extends MsgViewHolderTip {

    public RedPacketOpenedViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.red_packet_open_item;
    }

    @Override
    protected void inflateContentView() {
        textView = findViewById(R.id.tv_red_packet_open_tip);
    }

    @Override
    protected void bindContentView() {
        // The cast requires every message bound here to carry a RedPacketOpenedAttachment; any
        // other attachment throws ClassCastException.
        RedPacketOpenedAttachment attachment = (RedPacketOpenedAttachment) message.getAttachment();
        // The text depends on who is viewing, so the current account and the session id are passed
        // in along with the session type.
        textView.setText(attachment.getDesc(message.getSessionType(), NimUIKit.getAccount(), message.getSessionId()));
    }
}
