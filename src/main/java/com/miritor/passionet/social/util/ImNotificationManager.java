/*
 * Turns incoming NIM SDK events into local app state: team join requests, account kick-outs and
 * custom notifications each reach an observer that registerObservers subscribes. A custom
 * notification is first parsed into the shared currentNotification, from its push payload when
 * that payload holds "im_act" and otherwise from its JSON content. It is then dispatched by
 * subtype to friend and team caches, secret chat state, stored notification records, local
 * placeholder messages and local broadcasts. getInstance must run with the application object
 * before registerObservers, because the observers cast the static context to BaseApplication and
 * send through the static broadcast manager. Dialogs that need a foreground screen are launched at
 * once when a current non-splash activity exists; otherwise runnables re-post themselves every 100
 * ms and read currentNotification only when they finally run.
 */
package com.miritor.passionet.social.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.miritor.passionet.commonsdk.base.BaseApplication;
import com.miritor.passionet.commonsdk.crypto.CryptUtil;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.AudioPlayer;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.data.NotificationManager;
import com.miritor.passionet.social.data.TeamManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.data.NotificationNumUtil;
import com.netease.nim.uikit.data.NotificationSharedPreferencesUtil;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nim.uikit.data.NotificationUtil;
import com.netease.nim.uikit.data.utils.AudioSecretChatPlayerUtil;
import com.netease.nim.uikit.data.utils.SecretTimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide singleton; every observer and runnable below shares the static context, the
 * broadcast manager, the handler and currentNotification, so they all act on the same state.
 */
public class ImNotificationManager
{
    public static final String NOTIFICATION_TAG = "notification";
    public static final String MSG_TAG = "msg";
    /**
     * Subtype value checked in the custom-notification dispatch; its branch counts the
     * notification, stores it and inserts a local message whose text is the notification's own
     * msg, with no sound and no broadcast.
     */
    public static final int SUB_TYPE_NOTIFY = 101;
    /**
     * Replaced on every getInstance call; several paths cast it to BaseApplication, so it must be
     * the application object, and all broadcasts, sounds, toasts and activity launches go through
     * it.
     */
    private static Context context;
    /**
     * Created only from the context given to the first getInstance call; later calls keep it, and
     * every local broadcast in this class is sent through it.
     */
    private static LocalBroadcastManager broadcastManager;
    private static ImNotificationManager instance;
    /**
     * Holds the last team name found by the join-request path; when the team lookup returns null,
     * the name from an earlier request stays here and is the one written into the new
     * notification.
     */
    private String teamName;
    /**
     * Created with no arguments, so it binds to the looper of the thread that first builds the
     * singleton; every delayed retry runnable is posted on it.
     */
    private Handler handler = new Handler();
    // 用于存储activity
    private static Map<String, Activity> activities = new HashMap<>();
    //当前的通知
    NotificationModel currentNotification;

    /**
     * Private so that getInstance is the only way to obtain the shared object.
     */
    private ImNotificationManager()
    {
    }

    /**
     * Lazily creates the one instance, but stores the given context every time, so the most recent
     * caller's context is the one the observers use afterwards.
     */
    public static ImNotificationManager getInstance(Context context)
    {
        ImNotificationManager.context = context;
        if (instance == null)
        {
            instance = new ImNotificationManager();
        }
        if (broadcastManager == null)
        {
            broadcastManager = LocalBroadcastManager.getInstance(ImNotificationManager.context);
        }
        return instance;
    }

    /**
     * Subscribes the three observers with true, meaning register; call it after getInstance, since
     * the observers rely on the static context and broadcast manager being set.
     */
    public void registerObservers()
    {

        LogUtil.d("NT", "通知已注册");
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, true);
    }


    /**
     * Handles only system messages of type ApplyJoinTeam; every other system message type passes
     * through without any effect.
     */
    Observer systemMessageObserver = new Observer<SystemMessage>()
    {
        @Override
        public void onEvent(SystemMessage systemMessage)
        {
            // Compares the enum's numeric values rather than the enum objects themselves.
            if (systemMessage.getType().getValue() == SystemMessageType.ApplyJoinTeam.getValue())
            {
                String terminalId = systemMessage.getFromAccount();//申请人
                // The setting defaults to true, so the sound plays unless the user has stored
                // false under "new_notification".
                boolean has_new_message = (boolean) PersonSettings.get("new_notification", true);
                LogUtil.d("TeamNotificationModel", "has_new_message=" + has_new_message);
                if (has_new_message)
                {
                    AudioPlayer.getInstance().play(context, SocialResources.StringRes2.interactive);
                    LogUtil.d("TeamNotificationModel", "has_new_message=play");
                }
                // The in-memory count is raised first and then both a flag and the new count are
                // written, so whatever reads these preferences sees the same number as the
                // counter.
                NotificationNumUtil.getInstance().notificationNum++;
                NotificationSharedPreferencesUtil.saveData("has_notification", true);
                NotificationSharedPreferencesUtil.saveData("num_notification", NotificationNumUtil.getInstance().getNotificationNum());
                String senderID = terminalId;
                final NotificationModel nm = new NotificationModel();
                nm.setContactId(senderID);
                // The target id of a join request is the team the applicant wants to enter, so it
                // becomes the notification's tid.
                String tid = systemMessage.getTargetId();
                nm.setTid(tid);
                // Blocking local query for the team; its name fills the message text built later
                // inside the callback.
                Team team = NIMClient.getService(TeamService.class).queryTeamBlock(tid);
                if (team != null)
                {
                    teamName = team.getName();
                }
                nm.setTname(teamName);
                List<String> userAccounts = new ArrayList<>();
                // Only the applicant's account is requested, so the list passed to fetchUserInfo
                // holds exactly one entry.
                userAccounts.add(senderID);

                // The user info fetch is asynchronous; the final nm is captured and finished
                // inside the callback, and on failure or exception nothing is stored, counted only
                // in the badge above.
                NIMClient.getService(UserService.class).fetchUserInfo(userAccounts).setCallback(new RequestCallback()
                {
                    @Override
                    public void onSuccess(Object param)
                    {
                        // Unchecked cast; the SDK delivers the fetched user records in this
                        // callback.
                        handleUserInfo((List<NimUserInfo>) param);
                    }

                    @Override
                    public void onFailed(int code)
                    {

                    }

                    @Override
                    public void onException(Throwable exception)
                    {

                    }

                    public void handleUserInfo(List<NimUserInfo> result)
                    {

                        // Reads index 0 because only one account was requested.
                        NimUserInfo imUserInfo = result.get(0);
                        String nick = imUserInfo.getName();
                        String icon = imUserInfo.getAvatar();
                        nm.setIcon(icon);
                        // Keeps the raw system message content as extra data on the stored
                        // notification.
                        nm.setExtData(systemMessage.getContent());
                        nm.setNick(nick);

                        // Builds the display text from nick and team name; for nick "Ann" and team
                        // "Chess" the text is Ann申请加入"Chess".
                        nm.setMsg(nick + "申请加入\"" + teamName + "\"");
                        LogUtil.d("TeamNotificationModel", "准备插入的数据:" + String.valueOf(nm));
                        // Stores the notification record before inserting the placeholder message,
                        // so the record already exists when the list broadcast goes out.
                        NotificationManager.getInstance().saveNotification(nm);
                        IMMessage message;
                        // Creates a custom P2P message in the fixed session "互动通知" so the
                        // interaction entry appears among local sessions; its status is set to
                        // success so it is not treated as a pending send.
                        message = MessageBuilder.createCustomMessage("互动通知", SessionTypeEnum.P2P, "你好啊", null);
                        message.setStatus(MsgStatusEnum.success);
                        // Saves the message only locally with notify set to true, stamped with the
                        // current time.
                        NIMClient.getService(MsgService.class).saveMessageToLocalEx(message, true, System.currentTimeMillis()).setCallback(
                                new RequestCallback() {
                                    @Override
                                    public void onSuccess(Object param) {
                                        onMessageSaved((Void) param);
                                    }

                                    public void onMessageSaved(Void v) {
                                        LogUtil.d("TeamNotificationModel", "插入互动通知成功");
                                        // The refresh broadcast is sent only after the local save
                                        // succeeds; failure and exception callbacks leave the list
                                        // without a refresh signal.
                                        Intent intent = new Intent("new_notification_request");
                                        broadcastManager.sendBroadcast(intent);
                                    }

                                    @Override
                                    public void onFailed(int code) {
                                    }

                                    @Override
                                    public void onException(Throwable exception) {
                                    }
                                }
                        );
                    }
                });


            }
        }
    };

    //帐号被踢通知
    Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>()
    {
        // Reacts only to the two kick codes; every other online status change is ignored here.
        @Override
        public void onEvent(StatusCode statusCode)
        {
            String imAccId = (String) LoginPrefs.getValue("imAccId", "");
            String imToken = (String) LoginPrefs.getValue("imToken", "");

            if (statusCode == StatusCode.KICKOUT || statusCode == StatusCode.KICK_BY_OTHER_CLIENT)
            {
                //弹出框
                final BaseApplication application = (BaseApplication) context;
                // currentActivity is the activity BaseApplication tracks as current; it is null or
                // the splash screen while no normal screen is up.
                Activity minOrResumeActivity = application.currentActivity;
                // The exit dialog opens at once only over a normal screen; otherwise the check is
                // retried through exitDialogRunnable every 100 ms.
                if (minOrResumeActivity != null && !minOrResumeActivity.getClass().getName().equals("com.miritor.passionet.view.activity.SplashActivity"))
                {
                    // Cancels any pending retry so the dialog is not launched a second time by the
                    // runnable.
                    handler.removeCallbacks(exitDialogRunnable);
                    //启动执行具体业务的自定义Activity
                    Intent intent = new Intent();
                    // Implicit activity starts resolve only to activities declaring the default
                    // category, so the category is added along with the action.
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setAction("com.miritor.passionet.view.activity.ExitDialogActivity");
                    // NEW_TASK is required because the application context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else
                {
                    handler.postDelayed(exitDialogRunnable, 100);
                }


            }
        }
    };
    /**
     * Retries the exit dialog launch every 100 ms with no retry limit until a non-splash current
     * activity exists; for example, a splash screen shown for 1.5 s causes about 15 re-posts
     * before the dialog opens.
     */
    private Runnable exitDialogRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            final BaseApplication application = (BaseApplication) context;
            Activity resumeActivity = application.currentActivity;
            if (resumeActivity != null && !resumeActivity.getClass().getName().equals("com.miritor.passionet.view.activity.SplashActivity"))
            {
                com.miritor.passionet.commonsdk.util.LogUtil.logVerbose("resumeActivity=" + resumeActivity);
                // Clears any other queued copy of this runnable so only this run launches the
                // dialog.
                handler.removeCallbacks(exitDialogRunnable);
                //启动执行具体业务的自定义Activity
                Intent intent = new Intent();
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setAction("com.miritor.passionet.view.activity.ExitDialogActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ImNotificationManager.context.startActivity(intent);
                Log.d("ExitDialogActivity", "lastIntent");
            } else
            {
                handler.postDelayed(exitDialogRunnable, 100);
            }
        }
    };
    /**
     * Same wait-and-retry loop as the exit dialog, but it passes currentNotification as it stands
     * at run time to the secret chat confirmation dialog under the extra "NM".
     */
    private Runnable secretConfirmRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            final BaseApplication application = (BaseApplication) context;
            Activity minOrResumeActivity = application.currentActivity;
            if (minOrResumeActivity != null && !minOrResumeActivity.getClass().getName().equals("com.miritor.passionet.view.activity.SplashActivity"))
            {
                handler.removeCallbacks(secretConfirmRunnable);
                Intent intent = new Intent();
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setAction("com.miritor.passionet.view.activity.SecretConfirmDialogActivity");
                intent.putExtra("NM", currentNotification);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ImNotificationManager.context.startActivity(intent);
            } else
            {
                handler.postDelayed(secretConfirmRunnable, 100);
            }
        }
    };
    /**
     * Waits for a non-splash screen, then opens the operation notification by style: "image" opens
     * a page, "popup" opens a detail view, and any other style or a null notification does
     * nothing.
     */
    private Runnable popupRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            final BaseApplication application = (BaseApplication) context;
            Activity minOrResumeActivity = application.currentActivity;
            if (minOrResumeActivity != null && !minOrResumeActivity.getClass().getName().equals("com.miritor.passionet.view.activity.SplashActivity"))
            {
                handler.removeCallbacks(popupRunnable);
                if(currentNotification != null){
                    String style = currentNotification.getStyle();
                    if (TextUtils.equals("image",style)) {
                        SocialManager.getInstance().getParams().openNotificationPage(context,currentNotification);
                    }else if (TextUtils.equals("popup",style)) {
                        SocialManager.getInstance().getParams().openNotificationDetail(context,currentNotification);
                    }
                }
            } else
            {
                handler.postDelayed(popupRunnable, 100);
            }
        }
    };

    /**
     * Parses each custom notification into currentNotification, then runs exactly one branch of
     * the subtype chain; subtype stays 0 when parsing yields nothing, and 0 matches no branch.
     */
    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>()
    {
        @Override
        public void onEvent(CustomNotification customNotification)
        {
            String friendID = customNotification.getFromAccount();
            int subtype = 0;
            // The push payload path is taken only when the payload exists, is non-empty and has
            // the key "im_act"; every other notification is read from its content string as JSON.
            if (customNotification.getPushPayload() != null && !customNotification.getPushPayload().isEmpty() && customNotification.getPushPayload().containsKey("im_act"))
            {
                Map<String, Object> pushPayload = customNotification.getPushPayload();
                LogUtil.d("NotificationModel", "pushPayload=" + pushPayload);
                String sound = (String) pushPayload.get("sound");
                // The payload must carry subType as an Integer, since the value is unboxed
                // straight to int.
                subtype = (int) pushPayload.get("subType");
                String nick = (String) pushPayload.get("Nick");
                String icon = (String) pushPayload.get("Icon");
                String tid = (String) pushPayload.get("tid");
                //修正postType字段为字符类型
                String postType;
                if (pushPayload.get("postType") instanceof String) {
                    postType = (String) pushPayload.get("postType");
                } else if (pushPayload.get("postType") instanceof Integer)
                {
                    postType = ( (Integer)pushPayload.get("postType")) + "";
                } else
                {
                    postType = "0";
                }
                String postId = (String) pushPayload.get("postid");
                String pstOrCmtId = (String) pushPayload.get("PstOrCmtId");
                // Post content comes from the key "countent", while the message text read below
                // comes from "content"; both keys are read as they stand.
                String content = (String) pushPayload.get("countent");
                String imurl = (String) pushPayload.get("imurl");
                String voteId = (String) pushPayload.get("voteId");
                String voteTitle = (String) pushPayload.get("voteTitle");
                String voteImurl = (String) pushPayload.get("voteImurl");

                String voteEndTime = (String) pushPayload.get("voteEndTime");

                // team_notify_type stays 0 when the key is missing; the 7003 branch acts only on
                // values 1 and 2.
                Object team_notify_type_obj = pushPayload.get("team_notify_type");
                int team_notify_type = 0;
                if (team_notify_type_obj != null)
                    team_notify_type = (int) team_notify_type_obj;

                Object n_time_obj = pushPayload.get("n_time");
                String msg = (String) pushPayload.get("content");
                Long n_time = 0L;

                // n_time accepts a Long as is, or a String parsed as a number and, if that fails,
                // as date-time text; any other type, including Integer, leaves the time at 0.
                if (n_time_obj instanceof Long)
                {
                    n_time = (Long) n_time_obj;
                } else if (n_time_obj instanceof String)
                {
                    try
                    {
                        n_time = Long.valueOf((String) n_time_obj);
                    } catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                        n_time = DateTimeUtils.parseDateTime((String) n_time_obj);
                    }
                }

                // A fresh model replaces the previous notification, so each payload-path event
                // starts from empty fields.
                currentNotification = new NotificationModel();
                String publicKeyTmp = (String) pushPayload.get("publicKey");
                currentNotification.setTid(tid);
                currentNotification.setPublicKey(publicKeyTmp);
                currentNotification.setContactId(friendID);
                currentNotification.setSubType(subtype);
                currentNotification.setNick(nick);
                currentNotification.setIcon(icon);
                currentNotification.setPostType(postType);
                currentNotification.setPostId(postId);
                currentNotification.setPstOrCmtId(pstOrCmtId);
                currentNotification.setPostContent(content);
                currentNotification.setPostPic(imurl);
                currentNotification.setVoteId(voteId);
                currentNotification.setVoteImurl(voteImurl);
                currentNotification.setVoteEndTime(voteEndTime);
                currentNotification.setVoteTitle(voteTitle);
                currentNotification.setTeam_notify_type(team_notify_type);
                currentNotification.setTime(n_time);
                currentNotification.setContent(msg);


            } else
            {
                // JSON path: the model's fields come from the content, while the sender and the
                // notification time come from the SDK object itself.
                String describe = customNotification.getContent();
                Gson gson = new Gson();
                LogUtil.d("NotificationModel", "describe=" + describe);
                try
                {
                    // On a syntax error the assignment never happens, so currentNotification keeps
                    // the previous notification while subtype stays 0 and no branch runs; a null
                    // result likewise leaves subtype at 0.
                    currentNotification = gson.fromJson(describe, NotificationModel.class);
                    if (currentNotification != null)
                    {
                        currentNotification.setContactId(friendID);
                        long time = customNotification.getTime();
                        currentNotification.setTime(time);
                        currentNotification.getMsgType();
                        // subtype is taken from the parsed model so both input formats feed the
                        // same dispatch chain below.
                        subtype = currentNotification.getSubType();
                    }


                } catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                    LogUtil.d("NotificationModel", "e=" + e.getMessage());
                }

            }
            //处理互动通知
            if (subtype == 1001)
            {//互动通知

                //收到互动通知,播放声音
                boolean has_new_message = (boolean) PersonSettings.get("new_notification", true);
                // Plays the sound unless the "new_notification" setting was stored as false.
                if (has_new_message)
                {
                    AudioPlayer.getInstance().play(context, SocialResources.StringRes2.interactive);
                }
                //记录通知个数
                NotificationNumUtil.getInstance().notificationNum++;
                NotificationSharedPreferencesUtil.saveData("has_notification", true);
                NotificationSharedPreferencesUtil.saveData("num_notification", NotificationNumUtil.getInstance().getNotificationNum());


                // Stores the record, then inserts the same fixed placeholder message as the
                // join-request path, and broadcasts "new_notification_request" only when that save
                // succeeds.
                NotificationManager.getInstance().saveNotification(currentNotification);
                IMMessage message;
                message = MessageBuilder.createCustomMessage("互动通知", SessionTypeEnum.P2P, "你好啊", null);
                message.setStatus(MsgStatusEnum.success);
                NIMClient.getService(MsgService.class).saveMessageToLocalEx(message, true, System.currentTimeMillis()).setCallback(
                        new RequestCallback() {
                            @Override
                            public void onSuccess(Object param) {
                                onMessageSaved((Void) param);
                            }

                            public void onMessageSaved(Void v) {
                                LogUtil.d("NotificationModel", "插入互动通知成功");
                                Intent intent = new Intent("new_notification_request");
                                broadcastManager.sendBroadcast(intent);
                            }

                            @Override
                            public void onFailed(int code) {
                            }

                            @Override
                            public void onException(Throwable exception) {
                            }
                        }
                );

            } else if (subtype == 1002)
            {//加好友

                // Looks up the sender and adds them to the cached friend list.
                FriendManager.getInstance().fetchAndCacheFriend(friendID);

            } else if (subtype == 1003)
            {//删好友

            } else if (subtype == 1004)
            {//加黑名单
                //好友处理
                FriendManager.getInstance().fetchAndCacheBlacklist(friendID);

                // NotificationModel goes into the Bundle as Serializable under "NM"; receivers of
                // "new_notification" read it from there.
                Bundle bundle = new Bundle();
                bundle.putSerializable("NM", currentNotification);
                LogUtil.d("NotificationModel", "收到通知");
                Intent intent = new Intent("new_notification");
                intent.putExtras(bundle);
                broadcastManager.sendBroadcast(intent);
                LogUtil.d("NotificationModel", "发送广播");



            } else if (subtype == 1005)
            {//加对方黑名单

                // Records the sender in the cache of accounts that have blacklisted this user.
                FriendManager.getInstance().fetchAndCacheBeBlacklist(friendID);
            } else if (subtype == 1006)
            {//减对方黑名单

                // Removes the sender from that same cache.
                FriendManager.getInstance().removeBeBlacklist(friendID);

            } else if (subtype == 2001)
            {//创建群

                // Refetches all of the user's teams rather than patching a single team.
                TeamManager.getInstance().fetchMyTeams();

            } else if (subtype == 2002)
            {//被踢群成员

                // Deletes the team named by tid from the local cache.
                TeamManager.getInstance().removeTeam(currentNotification.getTid());

            } else if (subtype == 2003)
            {//撤回群申请

                Log.d("NotificationModel", "数据库更新群成员:" + currentNotification);
                TeamManager.getInstance().fetchMyTeams();
            } else if (subtype == 2004)
            {//退群

                //自己退群则删除本地群，否则删除该成员
                String accId = (String) LoginPrefs.getValue("imAccId", "");
                String contactId = currentNotification.getContactId();
                if (accId.equals(contactId))
                {
                    TeamManager.getInstance().removeTeam(currentNotification.getTid());
                } else
                {
                    List<String> ids = new ArrayList<>();
                    ids.add(currentNotification.getContactId());
                    TeamManager.getInstance().removeMembers(currentNotification.getTid(), ids);
                }
            } else if (subtype == 2005)
            {//解散群

                TeamManager.getInstance().removeTeam(currentNotification.getTid());
            } else if (subtype == 2006)
            {//增加管理员

                // Sets the contact's role in the team named by tid; the three admin and owner
                // subtypes differ only in the role number passed: 1, 0 and 2.
                TeamManager.getInstance().updateMemberRole(currentNotification.getTid(), currentNotification.getContactId(), 1);

            } else if (subtype == 2007)
            {//删除管理员

                TeamManager.getInstance().updateMemberRole(currentNotification.getTid(), currentNotification.getContactId(), 0);
            } else if (subtype == 2008)
            {//添加群主

                TeamManager.getInstance().updateMemberRole(currentNotification.getTid(), currentNotification.getContactId(), 2);
            } else if (subtype == 2009)
            {//邀请群成员

                // Adds the contact to the cached members of the team named by tid.
                TeamManager.getInstance().addMember(currentNotification.getTid(), currentNotification.getContactId());
            } else if (subtype == 2010)
            {//接受加入群成员
            } else if (subtype == 2011)
            {//更新群信息

                TeamManager.getInstance().fetchMyTeams();

            } else if (subtype == 2012)
            {//通过群申请

            } else if (subtype == 2013)
            {//拒绝群申请


            } else if (subtype == 3000)
            {//请求进行私密聊天

                // Wakes the screen before deciding, so the request is noticed even when the device
                // is asleep.
                wakeUpScreen();

                // The request is shown only while in normal chat state and not in an audio or
                // video call; otherwise a 3005 reply is sent back to the sender, unless the sender
                // is already the current secret chat partner.
                if (NotificationState.getInstance().getNotificationStateNum() == NotificationState.NORMAL_CHAT && !UiKitClient.getInstance().isAvChatting())
                {
                    // Stores the sender's public key before the confirmation dialog opens, so it
                    // is in place if the user accepts.
                    CryptUtil.getInstance().setEncryKey(currentNotification.getPublicKey());
                    LogUtil.d("SecretConfirmDialogActivity", "onStartCommand");
                    final BaseApplication application = (BaseApplication) context;
                    Activity minOrResumeActivity = application.currentActivity;
                    if (minOrResumeActivity != null && !minOrResumeActivity.getClass().getName().equals("com.miritor.passionet.view.activity.SplashActivity"))
                    {
                        handler.removeCallbacks(secretConfirmRunnable);
                        Intent intent = new Intent();
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setAction("com.miritor.passionet.view.activity.SecretConfirmDialogActivity");
                        intent.putExtra("NM", currentNotification);
                        // SINGLE_TOP keeps a second request from stacking another copy of a
                        // confirmation dialog already on top; the delayed runnable path launches
                        // with NEW_TASK only.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        ImNotificationManager.context.startActivity(intent);

                    } else
                    {
                        handler.postDelayed(secretConfirmRunnable, 100);
                    }
                } else
                {
                    if (!TextUtils.equals(friendID, NotificationState.getInstance().getIm_act()))
                    {
                        NotificationModel nm = new NotificationModel();
                        // Sends an empty model with subtype 3005 to the sender, which their side
                        // handles in its own 3005 branch.
                        NotificationUtil.getInstance().sendNotification(nm, 3005, friendID, false, false, false);
                    }
                }

            } else if (subtype == 3001)
            {//取消私密聊天

                int notificationStateNum = NotificationState.getInstance().getNotificationStateNum();
                String im_act = NotificationState.getInstance().getIm_act();
                // Cancels only when the sender is the current partner and the state is busy or on
                // chat; a cancel from anyone else, or when idle, changes nothing.
                if (!TextUtils.isEmpty(friendID) && friendID.equals(im_act) && (notificationStateNum == NotificationState.BUSY_CHAT || notificationStateNum == NotificationState.ON_CHAT))
                {
                    LogUtil.d("NotificationModel", "收到取消私密聊天的通知:" + currentNotification);
                    NotificationState.getInstance().setNotificationStateNum(NotificationState.NORMAL_CHAT);
                    // Stops the secret chat audio, closes the incoming confirmation dialog, then
                    // broadcasts the clear signal with subType 3001.
                    AudioSecretChatPlayerUtil.getInstance().stop();
                    finishDialogActivity("SecretConfirmDialogActivity", false, friendID);

                    Intent intent = new Intent("clear_secret_messsage");
                    intent.putExtra("subType", 3001);
                    broadcastManager.sendBroadcast(intent);
                }

            } else if (subtype == 3002)
            {//接受私密聊天

                String im_act = NotificationState.getInstance().getIm_act();
                // Acceptance counts only while waiting in BUSY_CHAT and only from the current
                // partner; then the partner's key is set, the state moves to ON_CHAT and the start
                // dialog closes with isSure true.
                if (NotificationState.getInstance().getNotificationStateNum() == NotificationState.BUSY_CHAT
                        && !TextUtils.isEmpty(friendID) && friendID.equals(im_act))
                {
                    CryptUtil.getInstance().setEncryKey(currentNotification.getPublicKey());
                    NotificationState.getInstance().setNotificationStateNum(NotificationState.ON_CHAT);
                    finishDialogActivity("SecretStartDialogActivity", true, friendID);
                }


            } else if (subtype == 3003)
            {//拒绝私密聊天

                // Rejection does not check the sender: it resets the state to normal and closes
                // the start dialog with isSure false.
                NotificationState.getInstance().setNotificationStateNum(NotificationState.NORMAL_CHAT);
                finishDialogActivity("SecretStartDialogActivity", false, friendID);

            } else if (subtype == 3005)
            {//某方正在私聊，对方无法打开私聊

                // 3005 and 3004 send the same broadcast action; the subType extra is what lets the
                // receiver tell them apart.
                Intent intent = new Intent("clear_secret_messsage");
                intent.putExtra("subType", 3005);
                broadcastManager.sendBroadcast(intent);
            } else if (subtype == 3004)
            {//不允许私聊功能，退出聊天界面

                Intent intent = new Intent("clear_secret_messsage");
                intent.putExtra("subType", 3004);
                broadcastManager.sendBroadcast(intent);

            } else if (subtype == 3006)
            {//对方关闭私密聊天，私聊中则将exit置为30
                String secretFragment = "SECRETTIMER";
                String secretChatTimer = "SecretChatTimer";
                LogUtil.d(secretFragment, "收到关闭私密聊天的通知");
                int notificationStateNumSt = NotificationState.getInstance().getNotificationStateNum();

                com.miritor.passionet.commonsdk.util.LogUtil.logDebug(secretFragment, "对方已退出私聊");
                Log.d(secretChatTimer, "notificationStateNum=" + notificationStateNumSt);
                // Only an active secret chat is touched: the exit counter is set to 30, while in
                // any other state the notice is only logged.
                if (notificationStateNumSt == NotificationState.ON_CHAT)
                {//对方退出也退出
                    Log.d(secretChatTimer, "对方关闭心跳包30秒");
                    SecretTimeUtil.getInstance().setExitNet(30);
                }
            } else if (subtype == 3007)
            { //有一方正在截屏
                ToastUtils.showToast(context, "对方正在私密聊天截屏");
            } else if (subtype == 3008)
            { //收到心跳包
                com.miritor.passionet.commonsdk.util.LogUtil.logDebug("SECRETTIMER", "count置0");
                com.miritor.passionet.commonsdk.util.LogUtil.logDebug("SecretChatTimer", "接收心跳包" + System.currentTimeMillis());

                // A heartbeat resets the exit counter to 0, the opposite of the 30 set when the
                // partner closes the chat.
                SecretTimeUtil.getInstance().setExitNet(0);

            } else if (subtype == 4000)
            {//阅后即焚消息已读
                // Hands the notification to the UI kit, which marks the read-once message as read.
                UiKitClient.getInstance().updateSnapChatRead(customNotification);
            } else if (subtype == SUB_TYPE_NOTIFY)
            {
                //记录通知个数
                NotificationNumUtil.getInstance().notificationNum++;
                NotificationSharedPreferencesUtil.saveData("has_notification", true);
                NotificationSharedPreferencesUtil.saveData("num_notification", NotificationNumUtil.getInstance().getNotificationNum());
                NotificationManager.getInstance().saveNotification(currentNotification);
                IMMessage message;
                message = MessageBuilder.createCustomMessage("互动通知", SessionTypeEnum.P2P,currentNotification.getMsg(), null);
                message.setStatus(MsgStatusEnum.success);
                NIMClient.getService(MsgService.class).saveMessageToLocalEx(message, true, System.currentTimeMillis());
            } else if (subtype == 6000)
            {//运营通知
                // Shows the notice only before it expires: for an expire time of 10:00:00 and a
                // current time of 09:59:00, time is 60000 ms, which is above 0, so it proceeds; at
                // or after expiry nothing happens.
                Long expire_time = DateTimeUtils.parseDateTime(currentNotification.getExpireTime());
                long currentTimeMillis = System.currentTimeMillis();
                long time = expire_time - currentTimeMillis;
                if (time > 0)
                {
                    String platform = currentNotification.getPlatform();
                    // Only notices aimed at "android" or "all" continue; other platform values are
                    // dropped.
                    if (TextUtils.equals(platform, "android") || TextUtils.equals(platform, "all"))
                    {
                        String style = currentNotification.getStyle();
                        // 启动页显示时延迟弹出
                        if (TextUtils.equals(style, "popup"))
                        {
                            final BaseApplication application = (BaseApplication) context;
                            Activity minOrResumeActivity = application.currentActivity;
                            if (minOrResumeActivity != null && !minOrResumeActivity.getClass().getName().equals("com.miritor.passionet.view.activity.SplashActivity"))
                            {
                                handler.removeCallbacks(popupRunnable);
                                SocialManager.getInstance().getParams().openNotificationDetail(context,currentNotification);
                            } else
                            {
                                handler.postDelayed(popupRunnable, 100);
                            }
                        } else if (TextUtils.equals(style, "image"))
                        {
                            final BaseApplication application = (BaseApplication) context;
                            Activity minOrResumeActivity = application.currentActivity;
                            if (minOrResumeActivity != null && !minOrResumeActivity.getClass().getName().equals("com.miritor.passionet.view.activity.SplashActivity"))
                            {
                                handler.removeCallbacks(popupRunnable);
                                SocialManager.getInstance().getParams().openNotificationPage(context,currentNotification);

                            } else
                            {
                                handler.postDelayed(popupRunnable, 100);
                            }
                        } else if (TextUtils.equals(style, "click"))
                        {
                            //记录通知个数
                            NotificationNumUtil.getInstance().notificationNum++;
                            NotificationSharedPreferencesUtil.saveData("has_notification", true);
                            NotificationSharedPreferencesUtil.saveData("num_notification", NotificationNumUtil.getInstance().getNotificationNum());
                            NotificationManager.getInstance().saveNotification(currentNotification);
                            IMMessage message;
                            message = MessageBuilder.createCustomMessage("互动通知", SessionTypeEnum.P2P,currentNotification.getMsg(), null);
                            message.setStatus(MsgStatusEnum.success);
                            NIMClient.getService(MsgService.class).saveMessageToLocalEx(message, true, System.currentTimeMillis());
                        }
                    }
                }


            }else if (subtype == 7000) {
                //被回复了，接收到被回复
                if (!TextUtils.equals(currentNotification.getContactId(), NimUIKit.getAccount())){
                    NotificationManager.getInstance().saveNotificationRecord(currentNotification);
                    NotificationSharedPreferencesUtil.saveData("has_circle_notification", true);
                    Intent intent = new Intent("new_circle_notification");
                    broadcastManager.sendBroadcast(intent);
                }
            }else if (subtype == 7001) {
                //取消被回复
                if (!TextUtils.equals(currentNotification.getContactId(), NimUIKit.getAccount())){
                    NotificationManager.getInstance().saveNotificationRecord(currentNotification);
                    NotificationSharedPreferencesUtil.saveData("has_circle_notification", true);
                    Intent intent = new Intent("new_circle_notification");
                    broadcastManager.sendBroadcast(intent);
                }

            }else if (subtype ==7002) {
                // Stored and broadcast with no check of who sent it.
                NotificationManager.getInstance().saveNotificationRecord(currentNotification);
                NotificationSharedPreferencesUtil.saveData("has_circle_notification", true);
                Intent intent = new Intent("new_circle_notification");
                broadcastManager.sendBroadcast(intent);
            } else if ( subtype == 7003) {
                // Returns when the JSON path left no notification, so the background tasks below
                // never receive null.
                if (currentNotification == null) {
                    return;
                }
                // A final local copy is captured because the background task runs later, after
                // currentNotification may already hold a newer notification.
                final NotificationModel teamNotification = currentNotification;
                // team_notify_type 1 stores the notification as a friend notification and 2 as a
                // system notification, each on TaskExecutor; any other value stores nothing.
                if (teamNotification.getTeam_notify_type() == 1) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            NotificationManager.getInstance().saveFriendNotification(teamNotification);
                        }
                    });

                }else if (teamNotification.getTeam_notify_type() == 2) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            NotificationManager.getInstance().saveSystemNotification(teamNotification);
                        }
                    });

                }
            }
        }
    };


    /**
     * 用于关闭悬浮框
     * @param activityDialog
     */
    public static void finishDialogActivity(String activityDialog, boolean isSure, String friendId)
    {
        // Closes at most one registered dialog, since keys are unique and only an exact name match
        // acts; with an empty map nothing happens. SecretStartDialogActivity finishes with result
        // 400 when isSure is true and 300 otherwise; any other dialog just finishes, and friendId
        // is not consulted.
        Set<String> strings = activities.keySet();
        if (strings.size() > 0)
        {
            for (String s : strings)
            {
                if (activityDialog.equals(s))
                {
                    Activity activity = activities.get(s);
                    if (activity != null)
                    {
                        if (activityDialog.equals("SecretStartDialogActivity"))
                        {
                            if (isSure)
                            {
                                activity.setResult(400);
                                activity.finish();
                            } else
                            {
                                activity.setResult(300);
                                activity.finish();
                            }

                        } else
                        {
                            activity.finish();

                        }
                    }


                }
            }
        }
    }

    /**
     * Registers a dialog under a name so finishDialogActivity can close it; a second put with the
     * same name replaces the earlier activity.
     */
    public static void putActivity(Activity activity, String activityDialog)
    {
        activities.put(activityDialog, activity);
    }

    /**
     * 用于屏幕唤醒
     */
    public static void wakeUpScreen()
    {
        // Uses the static context, so getInstance must have run before this is called.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean screenOn = powerManager.isScreenOn();//如果为true，则表示屏幕“亮”了，否则屏幕“暗”了。
        if (!screenOn)
        {
            // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on; the lock is
            // released right after acquire(2000) returns, and this happens only when the screen is
            // off.
            @SuppressWarnings("deprecation")
            PowerManager.WakeLock wl = powerManager.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            // The 2000 ms argument is a timeout on the lock.
            wl.acquire(2000); // 点亮屏幕
            wl.release(); // 任务结束后释放
        }

        // 获取到KeyguardManager
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // 新建一个KeyguardLock对象并传递一个标记字符串
        KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("unLock");
        // 禁用显示键盘锁定
        keyguardLock.disableKeyguard();
        // 亮屏之后恢复键盘锁
        new Handler().postDelayed(keyguardLock::reenableKeyguard, 2000);
    }
}
