/*
 * Lists the selected topic tags by name and guards additions: the list holds at most three topics
 * and no two equal ones. When either rule would be broken, a toast is shown instead of adding.
 */
package com.miritor.passionet.circle.view.adapter;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.response.SelectTopicRes;
import com.miritor.passionet.commonsdk.baserv.BaseRvAdapter;
import com.miritor.passionet.commonsdk.baserv.BaseRvViewHolder;

import java.util.List;

public class ConversationTagAdapter extends BaseRvAdapter<SelectTopicRes> {
    public ConversationTagAdapter(List<SelectTopicRes> data, Context context, int resId) {
        super(data, context, resId);
    }

    @Override
    protected void convert(BaseRvViewHolder holder, SelectTopicRes selectTopicRes, int position) {
        TextView temp = (TextView) holder.findView(CircleResources.Id.circle_conversation_item_tv_tag);
        temp.setText(selectTopicRes.getName());
    }

    @Override
    public void add(SelectTopicRes selectTopicRes) {
        // 已有3个就提示
        if (getItemCount() >= 3) {
            Toast.makeText(mContext, CircleResources.StringRes2.conversation_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        // This check runs after the size check, so when three topics are already listed a
        // duplicate gets the limit message rather than this one.
        if (containsTopic(selectTopicRes)) {
            Toast.makeText(mContext, CircleResources.StringRes2.has_conversation_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        super.add(selectTopicRes);
    }

    /**
     * Uses SelectTopicRes.equals, so what counts as the same topic is decided by that class. An
     * empty list returns false.
     */
    public boolean containsTopic(SelectTopicRes selectTopicRes) {
        List<SelectTopicRes> items = getData();
        for (SelectTopicRes res : items) {
            if (res.equals(selectTopicRes)) {
                return true;
            }
        }
        return false;
    }
}
