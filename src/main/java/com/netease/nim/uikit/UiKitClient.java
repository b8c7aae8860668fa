/*
 * Wraps NIM SDK team, message and call operations behind one lazily created client that the host
 * app initializes once. init stores the context and notify hook and sets up config, text options,
 * shared preferences, emoticon and speech modules; getContext and getUIKitNotify return null until
 * it has run. Each team operation logs, calls the SDK through NIMRequestCallbackWrapper, and turns
 * the SDK outcome into the caller's own callback, mapping selected error codes to dedicated
 * outcomes. Other helpers delete read burn-after-reading messages, report call state, send team
 * album messages and format the search cache size.
 */
package com.netease.nim.uikit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.google.gson.Gson;
import com.melink.bqmmsdk.sdk.BQMM;
import com.netease.nim.uikit.business.avchat.observer.InComingCallObserver;
import com.netease.nim.uikit.business.snapchat.SnapChatReadNotification;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.data.NotificationSharedPreferencesUtil;
import com.netease.nim.uikit.data.UikitTextOptions;
import com.netease.nim.uikit.data.utils.ReconnectionUtil;
import com.netease.nim.uikit.extension.SnapChatAttachment;
import com.netease.nim.uikit.extension.TeamAlbumNotifyAttachment;
import com.netease.nim.uikit.include.AddMembersCallback;
import com.netease.nim.uikit.include.ApplyJoinTeamCallback;
import com.netease.nim.uikit.include.ModifyTeamNameCallback;
import com.netease.nim.uikit.include.NIMRequestCallbackWrapper;
import com.netease.nim.uikit.include.RemoveMemberCallback;
import com.netease.nim.uikit.include.UIKitNotify;
import com.netease.nim.uikit.include.UpdateMyTeamNickCallback;
import com.netease.nim.uikit.support.speech.BaiduSpeech;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiKitClient {
    /**
     * Shared instance, created on the first getInstance call and never replaced afterwards.
     */
    private static UiKitClient uiKitClient;
    private Context context;
    private UIKitNotify uiKitNotify;

    /**
     * Synchronized so concurrent first calls cannot create two instances; it does not call init,
     * so callers must do that separately before relying on getContext or getUIKitNotify.
     */
    public static synchronized UiKitClient getInstance() {
        if (null == uiKitClient) {
            uiKitClient = new UiKitClient();
        }
        return uiKitClient;
    }

    /**
     * Config is loaded first, before any other setup. uiKitNotify is stored only after the
     * emoticon setup, so if an earlier step throws, getUIKitNotify keeps returning null.
     */
    public void init(@NonNull Context context, @NonNull UIKitNotify uiKitNotify) {
        this.context = context;
        //初始化uikit 配置
        UiKitConfig.init(context);
        BaseCallback.setContext(context);
        //初始化文字聊天配置
        UikitTextOptions.getInstance().initChatOptions(context);
        // The application context, not the one passed in, is put into the static
        // NIMRequestCallbackWrapper.mContext and handed to the preferences helper, so these
        // long-lived holders keep the app-wide context rather than whatever Context was passed.
        NotificationSharedPreferencesUtil.init(NIMRequestCallbackWrapper.mContext = context.getApplicationContext());
        //初始化表情云 BQMM
        BQMM.getInstance().initConfig(context, "YOUR_BQMM_APP_ID", "YOUR_BQMM_APP_SECRET");
        this.uiKitNotify = uiKitNotify;
        //初始化百度语音
        BaiduSpeech.instance();
    }

    /**
     * 在主进程中注册来电监听
     *
     * @param context
     */
    public void doOnMainProcess(Context context) {
        // Passing true registers the observer; each call creates and registers a fresh
        // InComingCallObserver.
        AVChatManager.getInstance().observeIncomingCall(new InComingCallObserver(context), true);
    }


    public Context getContext() {
        return this.context;
    }

    public UIKitNotify getUIKitNotify() {
        return this.uiKitNotify;
    }

    /**
     * 设置自己的群昵称
     */
    public void updateMyTeamNick(@NonNull String teamId, @NonNull String nick, final UpdateMyTeamNickCallback callback) {

        LogUtil.d("UiKitClient", "updateMyTeamNick->teamId=" + teamId + ", nick=" + nick);

        // Each SDK outcome first runs the wrapper's default handling through super, then notifies
        // the caller only if a callback was given; exceptions reach the caller as a plain failure.
        NIMSDK.getTeamService().updateMyTeamNick(teamId, nick).setCallback(new NIMRequestCallbackWrapper<Void>() {

            @Override
            public void onSuccess(Void result) {
                super.onSuccess(result);
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(int code) {
                super.onFailed(code);
                if (null != callback) {
                    callback.onFailed();
                }
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                if (null != callback) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * 增加群成员人数
     */
    public void addMembers(@NonNull String teamId, @NonNull List<String> accounts, final AddMembersCallback callback) {
        // Same wrapper pattern as updateMyTeamNick, except that failure code 810 gets its own
        // outcome.
        LogUtil.d("UiKitClient", "addMembers->teamId=" + teamId + ", accounts=" + accounts);
        NIMSDK.getTeamService().addMembers(teamId, accounts).setCallback(new NIMRequestCallbackWrapper<List<String>>() {

            @Override
            public void onSuccess(List<String> param) {
                super.onSuccess(param);
                if (null != callback) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                // For 810 super.onFailed is skipped, so the wrapper's default failure handling
                // does not run and the caller gets onSuccessToAgree instead of onFailed.
                if (code == 810) {
                    if (null != callback) {
                        callback.onSuccessToAgree();
                    }
                } else {
                    super.onFailed(code);
                    if (null != callback) {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                if (null != callback) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * 踢人
     */
    public void removeMember(@NonNull String teamId, @NonNull final String member, final RemoveMemberCallback callback) {
        LogUtil.d("UiKitClient", "removeMember->teamId=" + teamId + ", member=" + member);
        // member is final so the anonymous callback can hand it back in both onSuccess and
        // onMemberNotExist.
        NIMSDK.getTeamService().removeMember(teamId, member).setCallback(new NIMRequestCallbackWrapper<Void>() {

            @Override
            public void onSuccess(Void param) {
                super.onSuccess(param);
                if (null != callback) {
                    callback.onSuccess(member);
                }
            }

            @Override
            public void onFailed(int code) {
                // 804 bypasses the wrapper's failure handling and is reported as
                // onMemberNotExist(member) rather than as a failure.
                if (code == 804) {
                    if (null != callback) {
                        callback.onMemberNotExist(member);
                    }
                } else {
                    super.onFailed(code);
                    if (null != callback) {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                if (null != callback) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * 申请加入群组
     */
    public void applyJoinTeam(@NonNull String teamId, String postscript, final ApplyJoinTeamCallback callback) {

        LogUtil.d("UiKitClient", "applyJoinTeam->teamId=" + teamId + ", postscript=" + postscript);

        NIMSDK.getTeamService().applyJoinTeam(teamId, postscript).setCallback(new NIMRequestCallbackWrapper<Team>() {
            @Override
            public void onSuccess(Team team) {
                super.onSuccess(team);
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(int code) {
                // 808 is reported to the caller exactly like onSuccess, and 809 shows the
                // apply_join_team_failed_already_in string before calling onFailedByAlreadyIn;
                // neither code reaches super.onFailed.
                if (code == 808) {
                    if (null != callback) {
                        callback.onSuccess();
                    }
                } else if (code == 809) {
                    showErrToast(R.string.apply_join_team_failed_already_in);
                    if (null != callback) {
                        callback.onFailedByAlreadyIn();
                    }
                } else {
                    super.onFailed(code);
                    if (null != callback) {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                if (null != callback) {
                    callback.onFailed();
                }
            }
        });
    }

    public void modifyTeamName(String tid, String teamName, final ModifyTeamNameCallback callback) {
        // Only the Name entry is put in the map, so updateTeamFields changes the team name and no
        // other field.
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, teamName);
        NIMClient.getService(TeamService.class).updateTeamFields(tid, fields)
                .setCallback(new NIMRequestCallbackWrapper<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        super.onSuccess(param);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        super.onFailed(code);
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        super.onException(exception);
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });

    }

    /**
     * 更新group的icon
     */
    public void updatTeam(String tid, String icon) {
        // Uses a plain RequestCallback rather than the wrapper, so failures and exceptions are
        // dropped silently and no caller is told the outcome.
        NIMClient.getService(TeamService.class).updateTeam(tid, TeamFieldEnum.ICON, icon).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                LogUtil.d("TeamIcon", "onSuccess");
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }


    /**
     * 阅后即焚消息已读，删除本地对应消息
     */
    public void updateSnapChatRead(CustomNotification customNotification) {

        // Created up front so that, if JSON parsing below throws, this instance is the one checked
        // for a messageId.
        SnapChatReadNotification snapChatReadNotification = new SnapChatReadNotification();
        // The push payload, when present, takes precedence over the JSON body; its values are cast
        // directly, so subType must arrive as an Integer and the other four keys as Strings.
        if (customNotification.getPushPayload() != null) {
            Map<String, Object> map = customNotification.getPushPayload();
            snapChatReadNotification.Icon = (String) map.get("Icon");
            snapChatReadNotification.Nick = (String) map.get("Nick");
            snapChatReadNotification.messageId = (String) map.get("messageId");
            snapChatReadNotification.subType = (Integer) map.get("subType");
            snapChatReadNotification.im_act = (String) map.get("im_act");
        } else {
            try {
                Gson gson = new Gson();
                snapChatReadNotification = gson.fromJson(customNotification.getContent(), SnapChatReadNotification.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Deletion needs the uuid of the original message; a null or empty messageId ends the
        // method without touching history.
        if (!TextUtils.isEmpty(snapChatReadNotification.messageId)) {
            List<String> uuidList = new ArrayList<>();
            uuidList.add(snapChatReadNotification.messageId);
            List<IMMessage> msgList = NIMSDK.getMsgService().queryMessageListByUuidBlock(uuidList);
            if (msgList != null && !msgList.isEmpty()) {
                // Only the first message returned for the uuid is checked, and it is deleted only
                // when its attachment is a SnapChatAttachment, so other message types are kept.
                IMMessage message = msgList.get(0);
                if (message.getAttachment() instanceof SnapChatAttachment) {
                    NIMSDK.getMsgService().deleteChattingHistory(message);
                }
            }
        }

    }

    /**
     * 判断是否处于通话状态
     */
    public boolean isAvChatting() {

        // True if InComingCallObserver's static flag is set or the AV chat manager reports a
        // non-zero current chat id; the flag clear and an id of 0 mean no call.
        return InComingCallObserver.IsAvChatting || AVChatManager.getInstance().getCurrentChatId() != 0;
    }


    /**
     * 发送群相册通知
     */
    public void sendTeamAlbumNotify(@NonNull String teamId, String albumPicUrl, String description) {

        TeamAlbumNotifyAttachment attachment = new TeamAlbumNotifyAttachment();
        attachment.setUrl(albumPicUrl);
        attachment.setDesc(description);
        // The custom message goes to the team session named by teamId, carrying the picture URL
        // and description in the attachment.
        IMMessage message = MessageBuilder.createCustomMessage(teamId, SessionTypeEnum.Team, attachment);
        NIMSDK.getMsgService().sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

            }

            // Only onFailed reacts, by asking ReconnectionUtil to reconnect; success and
            // exceptions are ignored, and the message is not re-sent here.
            @Override
            public void onFailed(int code) {

                // 发送失败时重新连接云信
                ReconnectionUtil.getInstance().reConnectionWanyi();
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }


    /**
     * Converts the LuceneService cache size from bytes to megabytes with two decimals, e.g.
     * 3145728 / 1048576 = 3.0, returned as "3.00"; String.format uses the default locale, so the
     * decimal separator may be a comma.
     */
    public String getChatCache(){
        return String.format("%.2f" ,NIMClient.getService(LuceneService.class).getCacheSize() / (1024 * 1024f));
    }
}
