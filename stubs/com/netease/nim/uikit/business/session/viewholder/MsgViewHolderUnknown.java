// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.viewholder.MsgViewHolderUnknown (a message this app can't show).
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderUnknown extends MsgViewHolderBase {

    private TextView textView;

    public MsgViewHolderUnknown(BaseMultiItemFetchLoadAdapter adapter) {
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
        textView.setText(R.string.chat_message_unknown);
    }
}
