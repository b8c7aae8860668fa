// Stand-in for the NetEase IM UI kit's tip row (com.netease.nim.uikit.business.session.viewholder.MsgViewHolderTip): the tip's text, centred, no bubble.
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderTip extends MsgViewHolderBase {

    protected TextView textView;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.chat_message_item_plain;
    }

    @Override
    protected void inflateContentView() {
        textView = findViewById(R.id.chat_message_item_plain_text);
    }

    @Override
    protected void bindContentView() {
        textView.setText(message.getContent());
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
