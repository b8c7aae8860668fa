/*
 * Shows topic names in a list. The constructor hands the items, context and row layout id to
 * BaseRvAdapter, and convert writes each topic's name into the row's search text view.
 */
package com.miritor.passionet.circle.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.response.SelectTopicRes;
import com.miritor.passionet.commonsdk.baserv.BaseRvAdapter;
import com.miritor.passionet.commonsdk.baserv.BaseRvViewHolder;

import java.util.List;

public class SearchConversationTagAdapter extends BaseRvAdapter<SelectTopicRes> {
    public SearchConversationTagAdapter(List<SelectTopicRes> items, Context context, int layoutId) {
        super(items, context, layoutId);
    }

    @Override
    protected void convert(BaseRvViewHolder holder, SelectTopicRes bean, int position) {
        TextView circle_tv_search_conversation = (TextView) holder.findView(CircleResources.Id.circle_tv_search_conversation);
        // A null bean leaves the text view untouched instead of clearing it.
        if (bean != null) {
            circle_tv_search_conversation.setText(bean.getName());
        }
    }
}
