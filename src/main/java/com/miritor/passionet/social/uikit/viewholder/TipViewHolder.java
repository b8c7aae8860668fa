/*
 * Tip row that only swaps the layout and the text view; it has no bindContentView override, so
 * filling in the text is left to MsgViewHolderTip.
 */
package com.miritor.passionet.social.uikit.viewholder;

import com.miritor.passionet.social.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderTip;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 小提示消息: the tip's text in the middle of the chat, without a bubble, in the chat's small tip text.
 */
public class TipViewHolder extends MsgViewHolderTip {

    public TipViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // This layout must contain chat_tip_text, which inflateContentView looks up.
        return R.layout.chat_tip_item;
    }

    @Override
    protected void inflateContentView() {
        textView = findViewById(R.id.chat_tip_text);
    }
}
