/*
 * Lists the friend and team requests kept by NotificationManager, with unhandled requests ordered
 * first, and lets the user accept, open or delete each one. Every reload (first fill,
 * pull-to-refresh, or a "new_notification_request" local broadcast) reads the full list from the
 * manager and re-sorts it with sortNotifications. Accepting a team request goes straight to
 * TeamRequestPresenter. Accepting a friend request first opens VerifyFriendsActivity and sends the
 * accept only from onActivityResult. The view callbacks then update the row's agree status in the
 * adapter and in the manager. They can also approve the join application through NIM, send a
 * notice message, or hand a rollback request back to the presenter.
 */
package com.miritor.passionet.social.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.drawer.DrawerRecyclerView;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.data.NotificationManager;
import com.miritor.passionet.social.data.TeamManager;
import com.miritor.passionet.social.presenter.TeamRequestPresenter;
import com.miritor.passionet.social.request.AcceptFriendReq;
import com.miritor.passionet.social.request.AcceptTeamReq;
import com.miritor.passionet.social.request.CheckJoinTeamRollBackReq;
import com.miritor.passionet.social.view.adapter.NotificationAdapter;
import com.miritor.passionet.social.view.contract.NotificationView;
import com.netease.nim.uikit.business.customchat.CustomChatBuilder;
import com.netease.nim.uikit.data.UikitChatOptions;
import com.netease.nim.uikit.data.utils.ReconnectionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 消息处理Activity
 * </p>
 */
public class NotificationActivity extends BaseActivity implements NotificationView {

    /**
     * Extra keys sent to VerifyFriendsActivity: the tapped row's position and the request's
     * extData text.
     */
    public static final String POSITION_KEY = "position";
    public static final String DESCRIPTION_KEY = "description";
    /**
     * Request code checked in onActivityResult to pick out the verify-screen result.
     */
    public static final int REQUEST_VERIFY_FRIEND = 2001;
    private TitleBarView titleBar;
    private DrawerRecyclerView drawerList;
    private NotificationAdapter adapter;
    private FrameLayout listContainer;
    private RefreshLoadLayout refreshLayout;

    private LocalBroadcastManager broadcastManager;
    /**
     * Starts empty when handed to the adapter; initData fills it through addItems.
     */
    ArrayList<NotificationModel> notifications = new ArrayList<>();

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_notification;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(R.id.actionBar);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                finish();
            }

            @Override
            public void tvRightClicked(TextView tvRight, String text) {
                super.tvRightClicked(tvRight, text);
                // The right title item deletes every stored notification in the manager and
                // empties the adapter list.
                NotificationManager.getInstance().clearNotifications();
                adapter.clearItems();
            }
        });
        listContainer = (FrameLayout) findViewById(R.id.fl_social_notification_bg);
        refreshLayout = (RefreshLoadLayout) findViewById(R.id.refresh_load_layout);
        // The reload reads the manager synchronously, so the spinner is completed right after
        // setItems instead of waiting for a callback.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                List<NotificationModel> allNotifications = NotificationManager.getInstance().getAllNotifications();
                List<NotificationModel> mList = sortNotifications(allNotifications);
                adapter.setItems(mList);
                if(refreshLayout.isRefreshing()){
                    refreshLayout.refreshComplete();
                }
            }
        });

        drawerList = (DrawerRecyclerView) findViewById(R.id.rv_notification);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here, before initData runs, because initData and all three
        // listeners depend on it.
        adapter = new NotificationAdapter(this, notifications, listContainer);
        drawerList.setAdapter(adapter);
        adapter.setOnAgreeBtnClickListener(agreeClickListener);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnDeleteBtnClickListener(deleteClickListener);
    }

    @Override
    protected void initData() {
        List<NotificationModel> allNotifications = NotificationManager.getInstance().getAllNotifications();
        List<NotificationModel> mList = sortNotifications(allNotifications);
        // The first fill appends to the empty list with addItems; later reloads replace the
        // contents with setItems.
        adapter.addItems(mList);

        broadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver is registered here and unregistered in onDestroy.
        broadcastManager.registerReceiver(receiver, new IntentFilter("new_notification_request"));
    }

    /**
     * Every "new_notification_request" broadcast replaces the whole list with a fresh, re-sorted
     * copy from the manager.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<NotificationModel> allNotifications = NotificationManager.getInstance().getAllNotifications();
            List<NotificationModel> mList = sortNotifications(allNotifications);
            adapter.setItems(mList);
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen becomes visible, the notification account is set as the current P2P
        // chatting account in the NIM message service.
        NIMClient.getService(MsgService.class).setChattingAccount(
                getResources().getString(R.string.social_notification), SessionTypeEnum.P2P);
    }

    /**
     * ==================================================
     * ========================点击事件========================
     * ==================================================
     */

    private NotificationAdapter.OnAgreeClickListener agreeClickListener = new NotificationAdapter.OnAgreeClickListener() {
        @Override
        public void onAgreeClick(final int position) {//同意申请
            // Only an empty list is guarded; the position comes from the adapter's own list.
            List<NotificationModel> items = adapter.getItems();
            if (items != null && !items.isEmpty()) {
                final NotificationModel model = items.get(position);
                // A non-empty tid marks a team application, which is accepted at once by passing
                // the request, the model and the row position to the presenter.
                if(!TextUtils.isEmpty(model.getTid())){//加群
                    String tid = model.getTid();
                    String contactId = model.getContactId();
                    final AcceptTeamReq acceptReq = new AcceptTeamReq(0, tid, contactId, true);
                    ifPresenterAttached(new PresenterRunnable() {
                        @Override
                        public void run(Object presenter) {
                            TeamRequestPresenter p = (TeamRequestPresenter) presenter;
                            p.acceptTeamRequest(acceptReq, model, position);
                        }
                    });
                }else{//加好友
                    // Friend request: the verify screen gets the row position and the request's
                    // extData, and the accept is sent later from onActivityResult.
                    Intent intent = new Intent(NotificationActivity.this, VerifyFriendsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt(POSITION_KEY, position);
                    bundle.putString(DESCRIPTION_KEY, model.getExtData());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_VERIFY_FRIEND);
                }
            }
        }
    };

    private NotificationAdapter.OnDeleteClickListener deleteClickListener = new NotificationAdapter.OnDeleteClickListener() {
        @Override
        public void onDeleteClick(int position) {
            // Closes the open swipe drawer, then removes the notification from the manager by its
            // id and from the adapter at the same position.
            drawerList.closeDrawer();
            NotificationModel model = (NotificationModel) adapter.getItems().get(position);
            NotificationManager.getInstance().deleteNotification(model.getNotificationId());
            adapter.removeItem(position);
        }
    };

    //点击条目进入个人资料页
    private NotificationAdapter.OnItemClickListener itemClickListener = new NotificationAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            drawerList.closeDrawer();
            NotificationModel model = (NotificationModel) adapter.getItems().get(position);
            // Opens the page for the row's contactId through the hook in SocialManager's params.
            SocialManager.getInstance().getParams().openTeamPage(NotificationActivity.this, model.getContactId());
        }
    };


    @NonNull
    protected TeamRequestPresenter newPresenter() {
        return new TeamRequestPresenter();
    }


    /**
     * Stable two-way split: rows whose isAgree is not 1 come first, then rows with 1, each group
     * in its original order. For statuses 1, 0, 2, 1 the result is 0, 2, 1, 1. An empty input
     * returns a new empty list.
     */
    private List<NotificationModel> sortNotifications(List<NotificationModel> allNotifications) {
        List<NotificationModel> mList = new ArrayList<NotificationModel>();
        List<NotificationModel> localList = new ArrayList<NotificationModel>();
        List<NotificationModel> localList1 = new ArrayList<NotificationModel>();
        for (int i = 0; i < allNotifications.size(); i++) {
            NotificationModel model = allNotifications.get(i);
            if (model.getIsAgree() == 1) {
                localList.add(model);
            } else {
                localList1.add(model);
            }
        }
        mList.addAll(localList1);
        mList.addAll(localList);
        return mList;
    }


    @Override
    public void showNotificationTo(String accountId, NotificationModel model) {
        model.setIsAgree(1);
        adapter.notifyDataSetChanged();
        showMessage(getString(R.string.social_notification_has_all_read_friends));
        NotificationManager.getInstance().updateUnreadCount(model.getNotificationId(), 1);
        FriendManager.getInstance().fetchAndCacheFriend(accountId);
        SessionTypeEnum sessionType = SessionTypeEnum.P2P;
        String text = getString(R.string.social_notification_has_accept_invite_friends);
        IMMessage message;
        // Builder choice: the global option 1 selects CustomChatBuilder; otherwise the stored
        // "chat_encyption" pref decides. For example, option 0 with pref 1 selects
        // CustomChatBuilder, and option 0 with pref 0 selects a plain MessageBuilder text.
        int encryption = UikitChatOptions.getInstance().getEncryption();
        if(encryption == 1){
            message = CustomChatBuilder.createCommonTextMessage(accountId, sessionType, text);
        }else{
            int localEncyption = (int) LoginPrefs.getValue("chat_encyption", 0);
            if(localEncyption == 1){
                message = CustomChatBuilder.createCommonTextMessage(accountId, sessionType, text);
            }else{
                message = MessageBuilder.createTextMessage(accountId, sessionType, text);
            }
        }
        CustomMessageConfig config = new CustomMessageConfig();
        // Roaming is turned off in this message's config.
        config.enableRoaming = false;
        message.setConfig(config);
        NIMClient.getService(MsgService.class).sendMessage(message, true)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }

                    @Override
                    public void onFailed(int i) {
                        // Only a failure code triggers a reconnect through ReconnectionUtil;
                        // success and exceptions are ignored.
                        ReconnectionUtil.getInstance().reConnectionWanyi();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }
                });
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showNotificationWithTitle(final String memberId, final String teamId, final NotificationModel model) {
        // The join application is approved through NIM passApply, and the row status and team list
        // are updated only on success.
        NIMClient.getService(TeamService.class).passApply(teamId, memberId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                model.setIsAgree(1);
                adapter.notifyDataSetChanged();
                showMessage(getString(R.string.social_notification_quickly_team_chat));
                NotificationManager.getInstance().updateUnreadCount(model.getNotificationId(), 1);
                TeamManager.getInstance().fetchMyTeams();
            }

            @Override
            public void onFailed(int i) {
                // Failure and exception are handled the same way: both hand a rollback request for
                // this team and member to the presenter.
                rollBackJoinTeam(teamId, memberId);
            }

            @Override
            public void onException(Throwable throwable) {
                rollBackJoinTeam(teamId, memberId);
            }
        });
    }


    private void rollBackJoinTeam(String teamId, String memberId) {
        // The rollback request is built from the same team and member ids that passApply used.
        final CheckJoinTeamRollBackReq req = new CheckJoinTeamRollBackReq(0, teamId, memberId, false);
        ifPresenterAttached(new PresenterRunnable() {
            @Override
            public void run(Object presenter) {
                TeamRequestPresenter p = (TeamRequestPresenter) presenter;
                p.rollbackJoinTeam(req);
            }
        });
    }


    @Override
    public void showNotification(NotificationModel model) {
        showMessage(getString(R.string.social_notification_team_invalid));
        model.setIsAgree(2);
        adapter.notifyDataSetChanged();
        NotificationManager.getInstance().updateUnreadCount(model.getNotificationId(), 2);
        TeamManager.getInstance().fetchMyTeams();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void showNotificationWithCount(String userId, String teamId, NotificationModel model, int position) {
        showMessage(getString(R.string.social_notification_this_person_has_agreeed));
        NotificationManager.getInstance().updateUnreadCount(model.getNotificationId(), 1);
        model.setIsAgree(1);
        adapter.notifyItemChanged(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the receiver registration in initData.
        broadcastManager.unregisterReceiver(receiver);
    }

    //申请加好友
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The position from the result (default 0) indexes the adapter list. The row's contactId
        // and the user's own "imAccId" from LoginPrefs go into AcceptFriendReq together with the
        // returned memo and relation.
        if(requestCode == REQUEST_VERIFY_FRIEND){
            // The verify screen's result code means the request was confirmed. Any other result is
            // ignored.
            if(resultCode == VerifyFriendsActivity.REQUEST_VERIFY_RESULT){
                String memo = data.getStringExtra("memo");
                String relation = data.getStringExtra("relation");
                int position = data.getIntExtra("position", 0);
                List<NotificationModel> items = adapter.getItems();
                final NotificationModel model = items.get(position);
                String accountId = (String) LoginPrefs.getValue("imAccId", "");
                String contactId = model.getContactId();
                final AcceptFriendReq acceptReq = new AcceptFriendReq(0, accountId, contactId, true, memo, relation);
                ifPresenterAttached(new PresenterRunnable() {
                    @Override
                    public void run(Object presenter) {
                        TeamRequestPresenter p = (TeamRequestPresenter) presenter;
                        p.acceptFriendRequest(acceptReq, model);
                    }
                });
            }
        }
    }
}
