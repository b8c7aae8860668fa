/*
 * Offers a choice between a video call and an audio call in an action sheet, and starts the chosen
 * outgoing call. In a private chat, as reported by NotificationState, it only shows a toast. The
 * sheet's callback finds the choice by comparing the picked label with the same two string
 * resources used to build the entries, so the labels and the comparisons must stay in step.
 */
package com.netease.nim.uikit.business.session.actions;

import android.widget.Toast;

import com.miritor.passionet.commonsdk.popup.ActionSheetDialog;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.avchat.AvChatActivity;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.data.NotificationState;

public class AvChatVideoAction extends BaseAction {

    public AvChatVideoAction() {
        super(R.drawable.uikit_change_message_action_avchat_video_skin, R.string.avchat);
    }

    @Override
    public void onClick() {

        // 2 表示私密聊天
        if (NotificationState.getInstance().getNotificationStateNum() == NotificationState.ON_CHAT) {
            Toast.makeText(getActivity(),"私密聊天不允许视频通话",Toast.LENGTH_SHORT).show();
        } else {
            // The entries come from R.string.avchat and R.string.avchat_choice_audio. The listener
            // ignores pos and decides by string equality alone.
            new ActionSheetDialog(getActivity(),
                    new String[]{getActivity().getResources().getString(R.string.avchat)
                            , getActivity().getResources().getString(R.string.avchat_choice_audio)}, new ActionSheetDialog.ActionSheetListener() {
                @Override
                public void picked(int pos, String result) {

                    // 2 表示视频通话, 1 表示音频通话
                    if (getActivity().getResources().getString(R.string.avchat).equals(result)) {
                        // The cast requires the container activity to be a BaseMessageActivity,
                        // which supplies the peer's display name.
                        AvChatActivity.outgoingCall(getContainer().activity, getContainer().account, ((BaseMessageActivity) getContainer().activity).getAccountName(), 2);

                    } else if (getActivity().getResources().getString(R.string.avchat_choice_audio).equals(result)) {

                        AvChatActivity.outgoingCall(getContainer().activity, getContainer().account, ((BaseMessageActivity) getContainer().activity).getAccountName(), 1);
                    }
                }

                // Dismissing the sheet starts no call.
                @Override
                public void cancel() {


                }
            }).show();
        }
    }

}
