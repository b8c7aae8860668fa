package com.miritor.passionet.social.uikit.viewholder;

import android.widget.TextView;

import com.miritor.passionet.social.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 小提示消息: the tip's text in the middle of the chat, without a bubble.
 */
public class TipViewHolder extends MsgViewHolderBase {

    private TextView tipText;

    public TipViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.chat_tip_item;
    }

    @Override
    protected void inflateContentView() {
        tipText = findViewById(R.id.chat_tip_text);
    }

    @Override
    protected void bindContentView() {
        tipText.setText(message.getContent());
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
