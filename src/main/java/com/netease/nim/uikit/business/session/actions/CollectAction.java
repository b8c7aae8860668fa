/*
 * Opens the collection list for the current chat and starts it for a result under
 * REQUEST_CODE_LOOK_COLLECTION. The peer account, numeric session type and display name go along
 * as extras. Private chats get a toast instead, and fast repeat taps are ignored.
 */
package com.netease.nim.uikit.business.session.actions;

import android.content.Intent;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.common.collection.CollectionActivity;
import com.netease.nim.uikit.data.NotificationState;

/**
 * 打开收藏列表
 *
 */

public class CollectAction extends BaseAction {

    public static final int REQUEST_CODE_LOOK_COLLECTION = 0xd02c;

    public CollectAction() {
        super(R.drawable.uikit_change_message_action_collect_skin, R.string.uikit_collet);
    }

    @Override
    public void onClick() {

        if (!ViewClickDebouncer.isFastClick()) {
            // 2 表示私密聊天
            if (NotificationState.getInstance().getNotificationStateNum() == NotificationState.ON_CHAT) {
                Toast.makeText(getActivity(), "私密聊天不允许收藏", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getContainer().activity, CollectionActivity.class);
                intent.putExtra("cur_chat_act", getContainer().account);
                // The session type is sent as its numeric value, not as the enum.
                intent.putExtra("cur_chat_act_type", getContainer().sessionType.getValue());
                // The cast requires the container activity to be a BaseMessageActivity.
                intent.putExtra("cur_chat_name", ((BaseMessageActivity)getContainer().activity).getAccountName());
               // Because the container activity starts it, that activity's onActivityResult
               // receives the result with this request code.
               getContainer().activity.startActivityForResult(intent, REQUEST_CODE_LOOK_COLLECTION);
            }
        }
    }
}
