/*
 * Builds the list of recent P2P and team sessions that a message can be forwarded to, and sends
 * favorite items to a chosen person or team through the server. getForwardContactList reads recent
 * contacts on a TaskExecutor thread. It stores the result in mRecentForwardContactList and signals
 * mHandler, whose handleMessage passes that list to the view. onDetachView clears the list and
 * nulls the handler, so work that finishes after detach is dropped. favoriteTranspond does not
 * touch this state.
 */
package com.netease.nim.uikit.common.forward.presenter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.UiKitConfig;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.collection.model.Collection;
import com.netease.nim.uikit.common.forward.http.ForwardServer;
import com.netease.nim.uikit.common.forward.http.req.ForwardPersonalForwardReq;
import com.netease.nim.uikit.common.forward.http.req.ForwardTeamFavoriteReq;
import com.netease.nim.uikit.common.forward.model.ForwardContact;
import com.netease.nim.uikit.common.forward.viewcallback.ForwardViewCallback;
import com.netease.nim.uikit.data.socialinterface.UserInfoModelInterface;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class ForwardPresenter extends BasePresenter<ForwardViewCallback> {

    /**
     * Written by the background task just before the handler is signalled, and read later in
     * handleMessage on the handler's thread.
     */
    private List<ForwardContact> mRecentForwardContactList;
    /**
     * The no-argument constructor binds the handler to the looper of the thread that constructs
     * the presenter, so that thread makes the view callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ifViewAttached(new ViewAction<ForwardViewCallback>() {
                @Override
                public void run(ForwardViewCallback view) {
                    view.getForwardContactList(mRecentForwardContactList);
                }
            });
        }
    };

    @Override
    public void onDetachView() {
        super.onDetachView();
        mRecentForwardContactList = null;
        // Removing pending messages keeps a queued delivery from reaching the view after detach,
        // and nulling the handler tells a running task to drop its result.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    public void getForwardContactList() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<ForwardContact> dataSource = new ArrayList<>();
                // This is a blocking query of recent sessions, which is why it runs on the
                // executor and not on the calling thread.
                List<RecentContact> items = NIMSDK.getMsgService().queryRecentContactsBlock();
                if (items != null && !items.isEmpty()) {
                    for (RecentContact item : items) {
                        // Only P2P sessions, minus one fixed system contact ID, and team sessions
                        // become targets; every other session type is skipped.
                        if (item.getSessionType() == SessionTypeEnum.P2P && !item.getContactId().equals("互动通知")) {
                            UserInfoModelInterface model = UiKitClient.getInstance().getUIKitNotify().queryFriend(item.getContactId());
                            ForwardContact recentContact = new ForwardContact();
                            recentContact.contactId = item.getContactId();
                            // The display name prefers the friend's non-empty memo, then the
                            // nickname, then the raw contact ID when the friend lookup returns
                            // null; for example, an empty memo with nick "Lee" gives "Lee".
                            recentContact.contactName = model != null ? (!TextUtils.isEmpty(model.getMemo()) ? model.getMemo() : model.getNick()) : item.getContactId();
                            recentContact.nickName = model != null ? model.getNick() : null;
                            recentContact.sessionType = SessionTypeEnum.P2P;
                            recentContact.avatar = model != null ? model.getAvatar() : null;
                            dataSource.add(recentContact);
                        } else if(item.getSessionType() == SessionTypeEnum.Team) {
                            ForwardContact recentContact = new ForwardContact();
                            recentContact.contactId = item.getContactId();
                            recentContact.contactName = TeamHelper.getTeamName(item.getContactId());
                            recentContact.sessionType = SessionTypeEnum.Team;
                            // The avatar is the team's icon, or null when the team provider has no
                            // team for this ID.
                            recentContact.avatar = NimUIKit.getTeamProvider().getTeamById(item.getContactId()) == null ? null : NimUIKit.getTeamProvider().getTeamById(item.getContactId()).getIcon();
                            dataSource.add(recentContact);
                        }
                    }
                }
                // Copying the field to a local keeps the null check and the send on the same
                // object even if onDetachView nulls mHandler in between.
                Handler h = mHandler;
                if (h != null) {
                    mRecentForwardContactList = dataSource;
                    h.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Sends one request per favorite in dataList to contactId; the requests run independently and
     * are not awaited. Session types other than P2P and Team send nothing, and an empty list sends
     * nothing.
     */
    public void favoriteTranspond(@NonNull List<Collection> dataList, @NonNull String contactId, @NonNull SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.P2P) {
            for (final Collection item : dataList) {
                ForwardPersonalForwardReq forwardPersonalForwardReq = new ForwardPersonalForwardReq(item.id, contactId);
                ApiClient.createService(UiKitConfig.getInstance().getBaseUrl(), UiKitConfig.getInstance().bearer, ForwardServer.class)
                        .favoriteTranspondPersonal(UiKitConfig.getInstance().forwardPersonalFavorite, forwardPersonalForwardReq).enqueue(new BaseCallback<String>() {
                    // Success needs no handling, and the view is not notified.
                    @Override
                    public void onSuccess(ResponseBody<String> resp) {

                    }
                });
            }
        } else if (sessionType == SessionTypeEnum.Team) {
            for (final Collection item : dataList) {
                ForwardTeamFavoriteReq forwardTeamFavoriteReq = new ForwardTeamFavoriteReq(item.id, contactId);
                ApiClient.createService(UiKitConfig.getInstance().getBaseUrl(), UiKitConfig.getInstance().bearer, ForwardServer.class)
                        .favoriteTranspondTeam(UiKitConfig.getInstance().forwardTeamFavorite, forwardTeamFavoriteReq).enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> resp) {

                    }
                });
            }
        }
    }
}
