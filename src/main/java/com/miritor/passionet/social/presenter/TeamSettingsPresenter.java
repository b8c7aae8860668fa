/*
 * Backs the team settings screen. Each public method sends one request through ApiClient or the
 * NIM SDK and, on success, updates TeamManager's cache before it tells the view. Cache reads and
 * image compression run on TaskExecutor workers, which report back by sending what-coded messages
 * to the handler field; handleMessage then shows members, caches and shows settings, loads
 * members, or starts the icon upload. onDetachView clears that handler and sets it to null, so
 * workers check a local copy before sending. Changing the icon chains three steps:
 * prepareIconUpload compresses, uploadIcon uploads with a fingerprint, and updateTeamIcon stores
 * the returned URL.
 */
package com.miritor.passionet.social.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.FileFingerprint;
import com.miritor.passionet.commonsdk.util.ImageCompressor;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.TeamApi;
import com.miritor.passionet.social.api.TeamPhotoApi;
import com.miritor.passionet.social.data.TeamManager;
import com.miritor.passionet.social.model.PhotoDownloadInfo;
import com.miritor.passionet.social.model.TeamInfoModel;
import com.miritor.passionet.social.model.TeamMemberModel;
import com.miritor.passionet.social.request.DisbandTeamReq;
import com.miritor.passionet.social.request.GetMembersDetailReq;
import com.miritor.passionet.social.request.GetPersonalSettingReq;
import com.miritor.passionet.social.request.GetTeamDetailsReq;
import com.miritor.passionet.social.request.LeaveTeamReq;
import com.miritor.passionet.social.request.PersonalSettingNotifyReq;
import com.miritor.passionet.social.request.TeamSettingIconReq;
import com.miritor.passionet.social.request.TeamSettingOpenPrivateReq;
import com.miritor.passionet.social.request.TeamSettingOpenPublicReq;
import com.miritor.passionet.social.response.GetMembersDetailRes;
import com.miritor.passionet.social.response.GetPersonalSettingRes;
import com.miritor.passionet.social.response.UploadTeamIconRes;
import com.miritor.passionet.social.view.contract.TeamSettingsView;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Presenter for the team settings screen. It runs the team detail, member, personal setting, open
 * state, mute, pin, leave, disband and icon requests, and forwards results to the view only while
 * it is attached.
 */
public class TeamSettingsPresenter extends SocialBasePresenter<TeamSettingsView> {

    /**
     * Sent by checkLocalMembers when the cache holds no members. obj is the team id, which is
     * passed on to loadMembers.
     */
    private static final int MSG_FETCH_MEMBERS = 161;

    /**
     * Sent by checkLocalMembers with the cached GetMembersDetailRes in obj, which is shown without
     * a server request.
     */
    private static final int MSG_SHOW_MEMBERS = 162;

    /**
     * Sent by the worker in loadPersonalSetting. obj is the server setting, whose stickyChat may
     * have been replaced by the local value.
     */
    private static final int MSG_SHOW_SETTING = 163;

    /**
     * Sent by prepareIconUpload; unlike the other messages it carries its values in the data
     * Bundle rather than in obj.
     */
    private static final int MSG_UPLOAD_ICON = 164;

    /**
     * Moves results from TaskExecutor worker threads back to the thread this Handler was created
     * on, which is where the view is updated.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message is logged by its what value; a value not matched below is logged and
            // then dropped.
            LogUtil.logInfo("msg: what=" + msg.what);
            if (MSG_FETCH_MEMBERS == msg.what) {
                // Reached when no usable cached member list was found, so the members are fetched
                // from the server.
                loadMembers((String) msg.obj);
            }
            else if (MSG_SHOW_MEMBERS == msg.what) {
                // The cast holds because within this class only checkLocalMembers sends this what,
                // and it always puts a GetMembersDetailRes in obj.
                final GetMembersDetailRes resp = (GetMembersDetailRes) msg.obj;
                ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                    @Override
                    public void run(@NonNull TeamSettingsView view) {
                        view.showMembersDetail(resp);
                    }
                });
            }
            else if (MSG_SHOW_SETTING == msg.what) {
                final GetPersonalSettingRes resp = (GetPersonalSettingRes) msg.obj;
                // The merged setting is cached before it is shown, so the cache holds the locally
                // kept stickyChat.
                TeamManager.getInstance().cachePersonalSetting(resp);
                ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                    @Override
                    public void run(@NonNull TeamSettingsView view) {
                        view.showPersonalSetting(resp);
                    }
                });
            }
            else if (MSG_UPLOAD_ICON == msg.what) {
                // The team id and path are passed through a Bundle under the keys "team_id" and
                // "path", which must match those used in prepareIconUpload.
                Bundle bundle = msg.getData();
                String teamId = bundle.getString("team_id");
                String imagePath = bundle.getString("path");
                // Both values come from the Bundle built in prepareIconUpload. The path is the
                // compressed file, and the upload starts here on the handler's thread.
                uploadIcon(teamId, imagePath);
            }
        }
    };

    @Override
    public void onDetachView() {
        super.onDetachView();
        // Queued messages are removed and the handler is set to null. Worker runnables check for
        // null before posting, so no results arrive after detach.
        handler.removeCallbacksAndMessages(null);
        // From here on, worker code sees null, which is why each worker copies the field into a
        // local variable before checking it.
        handler = null;
    }

    /**
     * Fetches team info, caches it, then shows it if the view is still attached.
     */
    public void loadTeamDetail(@NonNull final String teamId) {
        // Only onSuccess is overridden, so on failure only BaseCallback's default handling runs
        // and the view gets nothing. The same holds for loadMembers, loadPersonalSetting,
        // setTeamPrivate, setTeamPublic, leaveTeam and disbandTeam.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, TeamApi.class)
                .getTeamInfo(SocialConfig.getInstance().getTeamDetails, new GetTeamDetailsReq(teamId).toMap())
                .enqueue(new BaseCallback<TeamInfoModel>() {
                    @Override
                    public void onSuccess(@NonNull ResponseBody<TeamInfoModel> response) {
                        final TeamInfoModel teamInfo = response.data;
                        // The cache is written before the attach check, so it is updated even when
                        // the view has already gone.
                        TeamManager.getInstance().cacheTeamInfo(teamInfo);
                        ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                            @Override
                            public void run(@NonNull TeamSettingsView view) {
                                view.showTeamInfo(teamInfo);
                            }
                        });
                    }
                });
    }

    /**
     * Reads the cached members on a worker thread. A non-empty cache is shown directly; a missing
     * or empty one triggers a server load on the handler's thread.
     */
    public void checkLocalMembers(@NonNull final String teamId) {
        // The cache read runs on a TaskExecutor worker, and both outcomes come back to the
        // handler's thread as messages.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                GetMembersDetailRes resp = TeamManager.getInstance().getTeamMembersDetail(teamId);
                // The field is read once, so the null check and the send below use the same
                // handler even if onDetachView runs in between.
                Handler h = handler;
                // A cached response with a null or empty member list counts as a miss.
                if (resp != null && resp.members != null
                        && !resp.members.isEmpty() && h != null) {
                    // Only a cached response with at least one member takes this path, and the
                    // view receives the cached object itself.
                    Message msg = h.obtainMessage(MSG_SHOW_MEMBERS);
                    msg.obj = resp;
                    msg.sendToTarget();
                }
                else if (h != null) {
                    Message msg = h.obtainMessage(MSG_FETCH_MEMBERS);
                    // The team id goes in obj so that handleMessage can hand it to loadMembers.
                    msg.obj = teamId;
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * Fetches the owner, admins and members and gives each a role: 0 for a member, 1 for an admin,
     * 2 for the owner. It merges them into one list, caches that list together with max_manager,
     * and shows the whole response.
     */
    public void loadMembers(@NonNull final String teamId) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, TeamApi.class)
                .getTeamMembers(SocialConfig.getInstance().getMembersDetail, new GetMembersDetailReq(teamId).toMap())
                .enqueue(new BaseCallback<GetMembersDetailRes>() {
                    @Override
                    public void onSuccess(@NonNull ResponseBody<GetMembersDetailRes> response) {
                        // data is shown at the end, so the role changes and the owner appended
                        // below are visible to the view as well.
                        final GetMembersDetailRes data = response.data;
                        // data.owner is used without a null check when its role is set below, so
                        // the response must carry an owner.
                        TeamMemberModel owner = data.owner;
                        List<TeamMemberModel> admins = data.admins;
                        List<TeamMemberModel> members = data.members;
                        // A null member list is replaced with an empty list stored back on data,
                        // so the cached list and the one shown to the view are the same object,
                        // and the owner can still be added.
                        if (members == null) {
                            members = data.members = new ArrayList<>();
                        }
                        // Roles are rebuilt from scratch on every load: each member starts at 0
                        // and becomes 1 only if its im_act matches an entry in admins.
                        for (TeamMemberModel member : members) {
                            // Because every member is reset to 0 first, a member who is no longer
                            // in admins drops back to role 0 on reload.
                            member.role = 0;
                            // With null or empty admins, every member stays at role 0.
                            if (admins != null && !admins.isEmpty()) {
                                for (TeamMemberModel admin : admins) {
                                    // Admins are matched to members by im_act string equality, not
                                    // by object identity, because they arrive as separate lists.
                                    if (admin.im_act.equals(member.im_act)) {
                                        member.role = 1;
                                        // break stops at the first matching admin, so a repeated
                                        // admin entry changes nothing.
                                        break;
                                    }
                                }
                            }
                        }
                        // The owner is appended after the loop, so the loop's role reset never
                        // overwrites the owner's role of 2; the cached list ends with the owner.
                        owner.role = 2;
                        // Example: members [A, B], admins [B] and owner O end as [A role 0, B role
                        // 1, O role 2]. Because data.members is this same list, the view also sees
                        // O at the end.
                        members.add(owner);
                        // The cached list already has its roles filled in and the owner appended.
                        TeamManager.getInstance().cacheTeamMembers(teamId, members);
                        // max_manager from the response is stored through updateTeamIntField after
                        // the members are cached.
                        TeamManager.getInstance().updateTeamIntField(teamId, data.max_manager);
                        ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                            @Override
                            public void run(@NonNull TeamSettingsView view) {
                                view.showMembersDetail(data);
                            }
                        });
                    }
                });
    }

    /**
     * The server result is not shown directly. A worker merges the locally stored stickyChat into
     * it, and the handler then caches and shows the merged result.
     */
    public void loadPersonalSetting(@NonNull final String teamId) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, TeamApi.class)
                .getPersonalSetting(SocialConfig.getInstance().getPersonalSetting, new GetPersonalSettingReq(teamId).toMap())
                .enqueue(new BaseCallback<GetPersonalSettingRes>() {
                    @Override
                    public void onSuccess(@NonNull ResponseBody<GetPersonalSettingRes> response) {
                        final GetPersonalSettingRes data = response.data;
                        // 置顶状态以本地设置为准
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The local setting is read on the worker rather than in the
                                // network callback.
                                GetPersonalSettingRes resp = TeamManager.getInstance().getPersonalSetting(teamId);
                                // If no local setting exists yet, the server's stickyChat value is
                                // kept.
                                if (resp != null) {
                                    // Only stickyChat is taken from the local copy, and every
                                    // other field stays as the server sent it. For example, a
                                    // server value of 0 and a local value of 1 give 1.
                                    data.stickyChat = resp.stickyChat;
                                }
                                Handler h = handler;
                                if (h != null) {
                                    // With a null handler after detach, the merged setting is
                                    // neither cached nor shown, because caching happens in
                                    // handleMessage.
                                    Message msg = h.obtainMessage(MSG_SHOW_SETTING);
                                    msg.obj = data;
                                    msg.sendToTarget();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Only success changes anything; if the request fails, the cached open status and the view
     * stay as they were.
     */
    public void setTeamPrivate(@NonNull final String teamId) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, TeamApi.class)
                .openPrivateTeam(SocialConfig.getInstance().teamSetting, new TeamSettingOpenPrivateReq(teamId))
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull ResponseBody<String> response) {
                        // Open status 0 means private and 1 means public. The cache is updated
                        // before the view.
                        TeamManager.getInstance().updateOpenStatus(teamId, 0);
                        ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                            @Override
                            public void run(@NonNull TeamSettingsView view) {
                                view.showTeamStatus(0);
                            }
                        });
                    }
                });
    }

    /**
     * The location, longitude and latitude are sent only when making the team public.
     */
    public void setTeamPublic(@NonNull final String teamId, String location, double lng, double lat) {
        // The location and coordinates go into the request body. On success, the cache and the
        // view get open status 1.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, TeamApi.class)
                .openPublicTeam(SocialConfig.getInstance().teamSetting, new TeamSettingOpenPublicReq(teamId, location, lng, lat))
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull ResponseBody<String> response) {
                        TeamManager.getInstance().updateOpenStatus(teamId, 1);
                        ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                            @Override
                            public void run(@NonNull TeamSettingsView view) {
                                view.showTeamStatus(1);
                            }
                        });
                    }
                });
    }

    /**
     * The argument check comes before any request, so a bad mode throws at once on the caller's
     * thread and nothing is sent.
     */
    public void setMuteState(@NonNull final String teamId, final short notifyMode) {
        // Only 0 (notify all) and 9 (mute) are accepted; 9 maps to TeamMessageNotifyTypeEnum.Mute
        // and anything else reaching the success path maps to All.
        if (notifyMode != 0 && notifyMode != 9) {
            throw new IllegalArgumentException();
        }
        // The request body carries teamId and the checked notifyMode to
        // SocialConfig.personalSetting.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, TeamApi.class)
                .setNotify(SocialConfig.getInstance().personalSetting, new PersonalSettingNotifyReq(teamId, notifyMode))
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull ResponseBody<String> response) {
                        // The local cache and the NIM team mute state are changed only after the
                        // server accepts the change, so a failed request leaves both untouched.
                        TeamManager.getInstance().updateNotifyMode(teamId, notifyMode);
                        NIMClient.getService(TeamService.class).muteTeam(teamId, notifyMode == 9
                                ? TeamMessageNotifyTypeEnum.Mute : TeamMessageNotifyTypeEnum.All);
                        ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                            @Override
                            public void run(@NonNull TeamSettingsView view) {
                                view.showTeamTypeError(notifyMode, teamId);
                            }
                        });
                    }
                    @Override
                    public void onResponseStatusError(int code, String errorMsg) {
                        // All three failure callbacks pass the requested notifyMode to
                        // showTeamType after BaseCallback's own handling has run.
                        super.onResponseStatusError(code, errorMsg);
                        ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                            @Override
                            public void run(@NonNull TeamSettingsView view) {
                                view.showTeamType(notifyMode);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                            @Override
                            public void run(@NonNull TeamSettingsView view) {
                                view.showTeamType(notifyMode);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<String>> call, Throwable throwable) {
                        super.onFailure(call, throwable);
                        ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                            @Override
                            public void run(@NonNull TeamSettingsView view) {
                                view.showTeamType(notifyMode);
                            }
                        });
                    }
                });
    }

    /**
     * Two stores change: the tag bit 2 of the NIM recent contact and TeamManager's sticky value.
     * The tag changes only when the team is among the recent contacts.
     */
    public void setStickyChat(@NonNull final String teamId, final short stickyChat) {
        // stickyChat must be 0 or 1; 1 pins the recent contact with tag bit 2, and 0 clears the
        // tag if that bit is set.
        if (stickyChat != 0 && stickyChat != 1) {
            // The check throws before the NIM query starts, so a bad value changes neither store.
            throw new IllegalArgumentException();
        }
        // The recent-contact query is asynchronous, while the local cache update below runs at
        // once without waiting for it.
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recentContacts, Throwable throwable) {
                        // handleRecents does not read code or throwable, so the loop runs over
                        // whatever list the query delivers.
                        handleRecents(code, recentContacts, throwable);
                    }

                    private void handleRecents(int code, List<RecentContact> recentContacts,
                                               Throwable throwable) {
                        // Only the contact whose id equals teamId is changed, and the loop stops
                        // after the first match.
                        for (RecentContact contact : recentContacts) {
                            String contactId = contact.getContactId();
                            String FromAccount = contact.getFromAccount();
                            // The match uses the contact id alone; the session type is not
                            // compared.
                            if (!teamId.equals(contact.getContactId())) {
                                continue;
                            }
                            // Pinning ORs in bit 2, so other tag bits survive; for example, tag 5
                            // becomes 7.
                            if (stickyChat == 1) {
                                // Logged with the tag TEAMTOP so that pin and unpin can be traced
                                // by team id.
                                LogUtil.logDebug("TEAMTOP", teamId + ", stickyChat=" + stickyChat
                                        + "--置顶聊天");
                                // 要执行置顶操作 添加标记
                                addRecentTag(contact, 2L);
                                // 更新会话
                                NIMClient.getService(MsgService.class).updateRecent(contact);
                            }
                            else {
                                // If bit 2 is not set, the tag is left as it is, but updateRecent
                                // is still called.
                                if (hasRecentTag(contact, 2L)) {
                                    LogUtil.logDebug("TEAMTOP", teamId + ", stickyChat="
                                            + stickyChat + "--取消置顶");
                                    // Unpinning writes 0, which clears every tag bit, not only bit
                                    // 2. For example, tag 7 becomes 0.
                                    setRecentTag(contact, 0);
                                }
                                // 更新会话
                                NIMClient.getService(MsgService.class).updateRecent(contact);
                            }
                            // At most one contact is changed; if none matches, the loop ends and
                            // NIM is not touched.
                            break;
                        }
                    }
                });
        // The local sticky state is written right away, whatever the NIM query returns.
        TeamManager.getInstance().updateStickyChat(teamId, stickyChat);
    }

    /**
     * On success, the cached team is removed, the NIM team session is deleted from recents after
     * 500 ms, and the view's showLoading is called.
     */
    public void leaveTeam(@NonNull final String teamId) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, TeamApi.class)
                .leaveTeam(SocialConfig.getInstance().leaveTeam, new LeaveTeamReq(teamId))
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull ResponseBody<String> response) {
                        // The team is removed from the local cache as soon as the server confirms
                        // the leave.
                        TeamManager.getInstance().removeTeam(teamId);
                        // 退出后删除相关的recent
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // new Handler() with no argument binds to the Looper of the thread
                                // running onSuccess, so that thread must have a Looper for this
                                // delayed delete to fire.
                                NIMClient.getService(MsgService.class)
                                        .deleteRecentContact2(teamId, SessionTypeEnum.Team);
                            }
                        }, 500);
                        ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                            @Override
                            public void run(@NonNull TeamSettingsView view) {
                                view.showLoading();
                            }
                        });

                    }
                });
    }

    /**
     * Runs the same steps as leaveTeam after a disband request, except that the view's hideLoading
     * is called.
     */
    public void disbandTeam(@NonNull final String teamId) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, TeamApi.class)
                .disbandTeam(SocialConfig.getInstance().disbandTeam, new DisbandTeamReq(teamId))
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull ResponseBody<String> response) {
                        // As in leaveTeam, the cache entry is removed before the delayed recent
                        // delete is scheduled.
                        TeamManager.getInstance().removeTeam(teamId);
                        // 退出后删除相关的recent
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NIMClient.getService(MsgService.class)
                                        .deleteRecentContact2(teamId, SessionTypeEnum.Team);
                            }
                        }, 500);
                        ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                            @Override
                            public void run(@NonNull TeamSettingsView view) {
                                view.hideLoading();
                            }
                        });

                    }
                });
    }


    private void addRecentTag(RecentContact contact, long tag) {
        // Adds the given bits to the contact's tag and keeps any bits already set.
        long oldTag = contact.getTag();
        // Example: old tag 5 with tag 2 gives 7, and old tag 2 with tag 2 stays 2, so adding the
        // same bit twice changes nothing.
        contact.setTag(oldTag | tag);
    }

    /**
     * Replaces the whole tag value, discarding any existing bits.
     */
    private void setRecentTag(RecentContact contact, long tag) {
        contact.setTag(tag);
    }

    /**
     * True only when every bit of tag is set in the contact's tag. For example, tag 6 with query 2
     * gives true, and tag 4 with query 2 gives false.
     */
    private boolean hasRecentTag(RecentContact contact, long tag) {
        long oldTag = contact.getTag();
        if ((oldTag & tag) == tag) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 该过程经历的步骤如下：
     * 第一步：准备图片
     * 第二步：上传图片至云端 得urls
     * 第三步：设置icon url
     * 第四步：set team info
     * @param filePath    path
     * @param teamId    team id
     * @param context     Context
     */
    public void prepareIconUpload(@NonNull final Context context, @NonNull final String teamId, @NonNull final String filePath) {
        // Compression runs off the main thread, and the upload is started from the handler once
        // the compressed path is known.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The compressed file's path is uploaded, not filePath, which is the original
                // image.
                String path = ImageCompressor.compressPic(context, filePath, 1, ImageCompressor.UNIT_MB).path;
                // The handler is null after detach; in that case the compressed result is dropped
                // and nothing is uploaded.
                Handler h = handler;
                if (h != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("team_id", teamId);
                    bundle.putString("path", path);
                    Message msg = h.obtainMessage(MSG_UPLOAD_ICON);
                    msg.setData(bundle);
                    // Delivery happens on the handler's thread, where handleMessage reads the
                    // Bundle and calls uploadIcon.
                    msg.sendToTarget();
                }
            }
        });
    }

    // 上传头像
    private void uploadIcon(final String teamId, final String filePath) {
        // filePath here is the compressed path from the handler, so the file, its name and the
        // fingerprint all refer to the compressed copy.
        File file = new File(filePath);
        // The fingerprint is taken from the compressed file and sent as its own form field next to
        // the file part.
        String fingerprint = FileFingerprint.getFingerprint(filePath);

        // The upload type is sent as the form value "1".
        MultipartBody.Part tp = MultipartBody.Part.createFormData("type", String.valueOf(1));
        MultipartBody.Part fgp = MultipartBody.Part.createFormData("fingerprint", fingerprint);
        // The whole file becomes the body of the file part and is sent under its own name, next to
        // the type and fingerprint parts.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);

        // TeamPhotoApi and SocialConfig.uploadImage are used here, not the TeamApi service that
        // sets the icon afterwards.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, TeamPhotoApi.class)
                .uploadTeamPhoto(SocialConfig.getInstance().uploadImage, tp, fgp, part)
                .enqueue(new BaseCallback<PhotoDownloadInfo>() {
                    @Override
                    public void onSuccess(@NonNull ResponseBody<PhotoDownloadInfo> response) {
                        // The icon URL is the host followed by thumbPath, joined with no
                        // separator. For example, host "h/" and thumbPath "t.jpg" give "h/t.jpg".
                        final String apendingUrl = response.data.host + response.data.thumbPath;
                        // Setting the team icon is a second request that starts only after the
                        // photo upload succeeds.
                        updateTeamIcon(teamId, apendingUrl);
                    }

                    @Override
                    public void onResponseStatusError(int code, String errorMsg) {
                        // All three failure callbacks call showSuccess on the view and never reach
                        // updateTeamIcon, so TeamManager and the UI kit keep the previous icon.
                        super.onResponseStatusError(code, errorMsg);
                        ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                            @Override
                            public void run(@NonNull TeamSettingsView view) {
                                view.showSuccess();
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                            @Override
                            public void run(@NonNull TeamSettingsView view) {
                                view.showSuccess();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<PhotoDownloadInfo>> call, Throwable throwable) {
                        super.onFailure(call, throwable);
                        ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                            @Override
                            public void run(@NonNull TeamSettingsView view) {
                                view.showSuccess();
                            }
                        });
                    }
                });
    }

    /**
     * This is the second request of the icon change. It sends the URL in a TeamSettingIconReq body
     * to SocialConfig.teamSetting, the same endpoint the open status changes use.
     */
    private void updateTeamIcon(final String teamId, final String iconUrl) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, TeamApi.class)
                .setTeamIcon(SocialConfig.getInstance().teamSetting, new TeamSettingIconReq(teamId, iconUrl))
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull ResponseBody<String> response) {
                        // Only small_url is filled in; the same URL is written to TeamManager, the
                        // UI kit team record and the view.
                        final UploadTeamIconRes res = new UploadTeamIconRes();
                        // small_url is the only field set, and it holds host plus thumbPath from
                        // the upload.
                        res.small_url = iconUrl;
                        TeamManager.getInstance().updateTeamIcon(teamId, res);
                        // The UI kit team record gets the same URL that TeamManager has just
                        // stored.
                        UiKitClient.getInstance().updatTeam(teamId, iconUrl);
                        // 通知view
                        ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                            @Override
                            public void run(@NonNull TeamSettingsView view) {
                                // The view receives the same res object that was passed to
                                // TeamManager.
                                view.showUploadedIcon(res);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String errorMsg) {
                        // A failure here leaves the photo uploaded but not set as the icon;
                        // TeamManager, the UI kit and showUploadedIcon are all skipped.
                        super.onResponseStatusError(code, errorMsg);
                        ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                            @Override
                            public void run(@NonNull TeamSettingsView view) {
                                view.showSuccess();
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                            @Override
                            public void run(@NonNull TeamSettingsView view) {
                                view.showSuccess();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<String>> call, Throwable throwable) {
                        super.onFailure(call, throwable);
                        ifViewAttached(new BasePresenter.ViewAction<TeamSettingsView>() {
                            @Override
                            public void run(@NonNull TeamSettingsView view) {
                                view.showSuccess();
                            }
                        });
                    }
                });
    }
}
