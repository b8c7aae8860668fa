/*
 * Adds an input-panel action that starts an outgoing audio call to the session's peer, unless the
 * shared NotificationState marks the chat as private.
 */
package com.netease.nim.uikit.business.session.actions;

import android.widget.Toast;

import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.avchat.AvChatActivity;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.data.NotificationState;

public class AvChatAudioAction extends BaseAction {

    public AvChatAudioAction() {
        super(R.drawable.uikit_change_message_action_avchat_video_skin, R.string.avchat_audio);
    }

    @Override
    public void onClick() {

        // Taps that ViewClickDebouncer reports as fast clicks are dropped. The call path casts the
        // container activity to BaseMessageActivity to read the peer's display name, so that
        // activity must be one.
        if (!ViewClickDebouncer.isFastClick()) {
            // 2 表示私密聊天
            if (NotificationState.getInstance().getNotificationStateNum() == NotificationState.ON_CHAT) {
                // A private chat (ON_CHAT) blocks the call and shows a toast instead.
                Toast.makeText(getActivity(),"私密聊天不允许音频通话",Toast.LENGTH_SHORT).show();
            } else {
                // 1 表示音频通话
                AvChatActivity.outgoingCall(getContainer().activity, getContainer().account, ((BaseMessageActivity) getContainer().activity).getAccountName(), 1);
            }
        }
    }

}
