/*
 * Binds one row of the custom chat dialog. inflate finds the row's TextView in the layout given by
 * getResId, and refresh fills it from the item the adapter passes in. Items are expected to be a
 * Pair with the label first; anything else leaves the row unchanged.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.util.Pair;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.adapter.TViewHolder;

/**
 * View holder for one text item of the custom chat dialog list.
 */
public class ChatCustomDialogViewHolder extends TViewHolder {

    private TextView itemView;

    @Override
    protected int getResId() {
        return R.layout.nim_chat_custom_dialog_list_item;
    }

    @Override
    protected void inflate() {
        itemView = (TextView) view.findViewById(R.id.custom_chat_dialog_text_view);
    }

    @Override
    protected void refresh(Object item) {
        if (item instanceof Pair<?, ?>) {
            Pair<String, Integer> itemData = (Pair<String, Integer>) item;
            itemView.setText(itemData.first);
            itemView.setTextColor(context.getResources().getColor(R.color.white));

        }
    }
}
