/*
 * Handles each incoming audio or video call invitation. A call is accepted only when the phone is
 * idle, IsAvChatting is false, the call manager holds no current chat id and the notification
 * state is NORMAL_CHAT. For an accepted call, the friend lookup runs on a background executor, and
 * the result is posted back to the constructor's thread to open the call screen. Any other
 * invitation is logged and answered with control command 9 on its chat id.
 */
package com.netease.nim.uikit.business.avchat.observer;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.business.avchat.AvChatActivity;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nim.uikit.data.socialinterface.UserInfoModelInterface;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

/**
 * 音视频来电观察者，处理来电邀请
 */
public class InComingCallObserver implements Observer<AVChatData> {
    private Context context;
    private Handler handler;
    /**
     * Public and static, so it is shared by all instances and any code can set it. While it is
     * true, every new invitation is refused.
     */
    public static boolean IsAvChatting = false;

    public InComingCallObserver(Context context) {
        this.context = context;
        // new Handler() binds to the Looper of the constructing thread, so the observer must be
        // built on a thread that has one; the activity launch is posted there.
        handler = new Handler();
    }

    @Override
    public void onEvent(final AVChatData avChatData) {
        LogUtil.logInfo("avChatData=" + avChatData);
        if (PhoneCallStateObserver.getInstance().getPhoneCallState() == PhoneCallStateObserver.PhoneCallStateEnum.IDLE
                && !IsAvChatting
                && AVChatManager.getInstance().getCurrentChatId() == 0
                && NotificationState.getInstance().getNotificationStateNum() == NotificationState.NORMAL_CHAT) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The lookup runs on TaskExecutor rather than on the thread that delivered the
                    // event.
                    UserInfoModelInterface userInfoModel = UiKitClient.getInstance().getUIKitNotify().queryFriend(avChatData.getAccount());
                    String remark = avChatData.getAccount();
                    if (userInfoModel != null) {
                        // Name choice: the memo if it is non-empty, otherwise the nickname. With
                        // no friend record, the raw account id is shown.
                        remark = !TextUtils.isEmpty(userInfoModel.getMemo()) ? userInfoModel.getMemo() : userInfoModel.getNick();
                    }
                    if (handler != null) {
                        final String displayName = remark;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AvChatActivity.incomingCall(context, avChatData, displayName); // 来电弹出AvChatActivity
                            }
                        });
                    }
                }
            });
        } else { // BUSY

            // Each flag in the log is true when that condition caused the refusal, so several can
            // be true at once.
            LogUtil.logInfo("reject incoming call:" + avChatData + " as local phone is not idle="
                    + (PhoneCallStateObserver.getInstance().getPhoneCallState() != PhoneCallStateObserver.PhoneCallStateEnum.IDLE) +
                    ", IsAvChatting=" + IsAvChatting +
                    ", has cur chat id=" + (AVChatManager.getInstance().getCurrentChatId() != 0) +
                    ", secret chatting=" + (NotificationState.getInstance().getNotificationStateNum() != NotificationState.NORMAL_CHAT)
            );
            AVChatManager.getInstance().sendControlCommand(avChatData.getChatId(), (byte) 9, null);
        }
    }
}
