package com.miritor.passionet.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseFragment;
import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.countdown.NetworkSettingsUtil;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.view.activity.NotificationActivity;
import com.miritor.passionet.view.activity.MainActivity;
import com.miritor.passionet.view.activity.SweepActivity;
import com.miritor.passionet.view.widget.MainMenuPopup;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.TeamMemberAitHelper;
import com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.business.recent.holder.RecentViewHolder;
import com.netease.nim.uikit.common.badger.Badger;
import com.netease.nim.uikit.common.ui.drop.DropCover;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.uikit.common.ui.recyclerview.listener.SimpleClickListener;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.data.IMMessageUtil;
import com.netease.nim.uikit.data.NotificationNumUtil;
import com.netease.nim.uikit.data.NotificationSharedPreferencesUtil;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nim.uikit.data.NotificationUtil;
import com.netease.nim.uikit.data.socialinterface.BlacklistModelInterface;
import com.netease.nim.uikit.data.utils.RecentContactMap;
import com.netease.nim.uikit.data.wight.BubblePickWindow;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 最近联系人列表
 */
public class RecentContactsFragment extends BaseFragment<BaseView, BasePresenter<BaseView>> implements View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    public static String TAG = RecentContactsFragment.class.getSimpleName();

    /**
     * Tag values set the list order: the comparator puts higher tags first, so sticky (2) sorts
     * above draft (1), and draft sorts above normal (0).
     */
    public static final long STICKY_TAG = 2;                        // 置顶

    /**
     * Query results are applied only when the SDK result code equals this value.
     */
    public static final int RESULT_CODE_OK = 200;
    public static final int RESULT_CODE_EXTRA = 300;
    private View emptyView;
    private List<RecentContact> recentContacts;         // 数据源

    /**
     * Each "new_notification" broadcast re-queries the whole recent list. The query runs whether
     * or not the intent carries a NotificationModel.
     */
    private BroadcastReceiver newNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NIMClient.getService(MsgService.class)
                    .queryRecentContacts()//从SDK获取数据
                    .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

                        @Override
                        public void onResult(int code, List<RecentContact> recents, Throwable e) {
                            handleResult(code, recents, e);
                        }

                        public void handleResult(int code, List<RecentContact> recents, Throwable e) {
                            // Blacklisted contacts are removed before the list is stored, so they
                            // never reach the adapter.
                            removeBlacklistedContacts(recents);
                            if (code != RESULT_CODE_OK || recents == null) {
                                return;
                            }

                            // The result is held in queriedContacts until applyLoadedContacts
                            // copies it into the adapter's list and clears the field.
                            queriedContacts = recents;
                            for (RecentContact recentContact : queriedContacts) {
                                if (recentContact.getSessionType() == SessionTypeEnum.Team) {
                                    loadAitMessages(recentContact);
                                }
                            }

                            // The loaded flag is set before the isAdded check. A result that
                            // arrives while detached stays in queriedContacts and is not shown.
                            contactsLoaded = true;
                            if (!isAdded()) {
                                return;
                            }
                            applyLoadedContacts();//展示到UI
                        }
                    });

            NotificationModel notificationModel = (NotificationModel) intent.getSerializableExtra("NM");

            // Only subtype 1004 carrying a "NM" extra also deletes the P2P recent entry for that
            // contact. Any other intent stops here, after the re-query has been issued.
            if (notificationModel == null ||
                    notificationModel.getSubType() != 1004)
                return;

            NIMClient.getService(MsgService.class).deleteRecentContact2(notificationModel.getContactId(), SessionTypeEnum.P2P);
        }
    };

    /**
     * The arguments bundle is empty, but setting it gives the fragment a non-null getArguments().
     */
    public static RecentContactsFragment newInstance() {
        Bundle args = new Bundle();
        RecentContactsFragment fragment = new RecentContactsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        // Returns a bare presenter to satisfy BaseFragment. All work happens in this fragment.
        return new BasePresenter<BaseView>() {
        };
    }

    @Override
    public void onClick(View v) {

        // Repeated taps are dropped so one tap cannot open settings or start a login twice.
        if (ViewClickDebouncer.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.ll_network_change:
                String tvText = networkChangeText.getText().toString().trim();
                // This literal must stay identical to the text statusObserver sets on NET_BROKEN,
                // because the banner's action is chosen by comparing the text.
                if ("网络连接不可用,请检查你的网络设置".equals(tvText)) {
                    NetworkSettingsUtil.openNetworkSettings(getActivity());
                } else if ("未登录".equals(tvText)) {
                    // Login uses the IM account and token stored in LoginPrefs. Each falls back to
                    // an empty string when nothing is stored.
                    String accId = (String) LoginPrefs.getValue("imAccId", "");
                    String token = (String) LoginPrefs.getValue("imToken", "");
                    NimUIKit.login(new LoginInfo(accId, token), new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            LoginInfo loginInfo = (LoginInfo) o;
                            onLoginSuccess(loginInfo);
                        }

                        @Override
                        public void onFailed(int i) {
                        }

                        @Override
                        public void onException(Throwable throwable) {
                        }

                        public void onLoginSuccess(LoginInfo param) {
                        }
                    });
                }
                break;
            default:
                break;

        }
    }

    // 移除黑名单联系人
    private void removeBlacklistedContacts(List<RecentContact> recentContactList) {
        // The blacklist is read fresh on each call, so newly blacklisted accounts are applied on
        // the next load or change event.
        List<BlacklistModelInterface> blacklistIds = UiKitClient.getInstance().getUIKitNotify().getBlacklists();
        for (int i = 0; i < blacklistIds.size(); ++i) {
            String id = blacklistIds.get(i).getImAct();
            for (int j = 0; j < recentContactList.size(); ++j)
                if (id.equals(recentContactList.get(j).getContactId()))
                    recentContactList.remove(j);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_nim_recent_contacts, container, false);
        initViews(view);
        return view;
    }

    //从其他页面返回或者退出
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs only when the fragment becomes visible again. If the SDK reports that a re-login is
        // needed, the stored credentials are used.
        if (!hidden) {
            if (NIMClient.getStatus().shouldReLogin()) {
                String accId = (String) LoginPrefs.getValue("imAccId", "");
                String token = (String) LoginPrefs.getValue("imToken", "");
                LoginInfo loginInfo = new LoginInfo(accId, token);
                NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // After a successful re-login the list is re-queried, the offline banner
                        // is hidden, and all listeners are registered again.
                        resolveView();
                        networkChangeLayout.setVisibility(View.GONE);
                        registerObservers(true);
                        registerDropListener(true);
                        registerOnlineStateListener(true);
                        ((MainActivity) getActivity()).switchTab(MainActivity.TAB_CHAT);
                    }

                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
            }
            ((MainActivity) getActivity()).switchTab(MainActivity.TAB_CHAT);
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The receiver uses a LocalBroadcastManager, so it only sees "new_notification" intents
        // sent inside this app process.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(newNotificationReceiver, new IntentFilter("new_notification"));
        initList();
        // The first load is delayed by 250 ms. The other calls here register the listeners that
        // keep the list current afterwards.
        queryRecentContacts2(true);
        registerObservers(true);
        registerDropListener(true);
        registerOnlineStateListener(true);

        // On pull-to-refresh the list is re-queried 500 ms later through uiHandler, and the
        // refresh layout is then told to finish.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resolveView();
                        refreshlayout.finishRefresh(0);
                    }
                }, 500);
            }
        });

        ((MainActivity) getActivity()).switchTab(MainActivity.TAB_CHAT);
    }

    /**
     * The adapter is notified first so that rows and the empty state always reflect the same list.
     */
    private void updateEmptyView() {
        adapter.notifyDataSetChanged();

        // The empty view appears only after a load has finished. This keeps the hint from flashing
        // while the first query is still running.
        boolean empty = recentContacts.isEmpty() && contactsLoaded;

        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            messagesListLayout.setBackgroundResource(R.color.passionet_white);
        } else {
            emptyView.setVisibility(View.GONE);
            messagesListLayout.setBackgroundResource(R.color.common_background_color);
        }

        emptyHintView.setHint("还没有会话，在通讯录中找个人聊聊吧！");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every listener registered in initData and in the re-login callbacks is released here
        // with register=false.
        registerObservers(false);
        super.onDestroy();
        registerDropListener(false);
        registerOnlineStateListener(false);
    }

    /**
     * **************************** 初始化  ***********************************
     */
    private void initViews(View view) {
        messagesListLayout = view.findViewById(R.id.messages_list_layout);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.emptyBg);
        emptyHintView = (TextView) view.findViewById(R.id.message_list_empty_hint);
        titleBar = (TitleBarView) view.findViewById(R.id.actionBar);
        // The left title icon opens the drawer. The right icon toggles a single popup instance,
        // which is created on first use.
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView v) {
                super.ivLeftClicked(v);
                //打开侧边菜单
                ((MainActivity) getActivity()).openDrawer();
            }

            @Override
            public void ivRightClicked(ImageView v) {
                super.ivRightClicked(v);

                if (moreMenu == null) {
                    moreMenu = new MainMenuPopup(getActivity(), moreMenuListener);
                }
                if (!moreMenu.isShowing()) {
                    moreMenu.showAsDropDownAt(v);
                } else {
                    moreMenu.dismiss();
                }
            }
        });

        networkChangeLayout = (RelativeLayout) view.findViewById(R.id.ll_network_change);
        networkChangeText = (TextView) view.findViewById(R.id.tv_network_change_text);
        // The network banner handles its own clicks through onClick.
        networkChangeLayout.setOnClickListener(this);
    }

    RelativeLayout messagesListLayout;
    private RecyclerView recyclerView;
    private TextView emptyHintView;
    TextView networkChangeText;
    RelativeLayout networkChangeLayout;
    TitleBarView titleBar;
    private MainMenuPopup moreMenu;

    private void initList() {
        // recentContacts is the adapter's backing list. Later code changes it in place and then
        // notifies the adapter, and never replaces the list object.
        recentContacts = new ArrayList<>();
        // pendingContacts buffers updates by contact id while a badge drag is in progress. A later
        // update for the same id replaces the earlier one.
        pendingContacts = new HashMap<>(3);
        adapter = new RecentContactAdapter(recyclerView, recentContacts);
        // The callback must exist before it is handed to the adapter. initCallback keeps any
        // callback already set through setContactsCallback.
        initCallback();
        adapter.setCallback(contactsCallback);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 点击和长按的监听
        RecentViewHolder.setOnItemClickListener(new RecentViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (contactsCallback != null) {
                    RecentContact recent = adapter.getItem(position);
                    contactsCallback.onItemClick(recent);
                }
            }
        });
        RecentViewHolder.setOnItemLongClickListener(new RecentViewHolder.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position, View view) {
                RecentContact recent = adapter.getItem(position);
                showBubbleMenu(recent, position, view);
            }
        });

        // Gesture detection on itemClickListener is switched off for the length of a badge drag,
        // so the drag is not also read as a tap or long press.
        DropManager.getInstance().setDropListener(new DropManager.IDropListener() {
            @Override
            public void onDropBegin() {
                itemClickListener.setShouldDetectGesture(false);
            }

            @Override
            public void onDropEnd() {
                itemClickListener.setShouldDetectGesture(true);
            }
        });
    }

    // 设置回调
    private void initCallback() {
        if (contactsCallback == null) {
            contactsCallback = new RecentContactsCallback() {
                @Override
                public void onRecentContactsLoaded() {
                }

                @Override
                public void onUnreadCountChange(int unreadCount) {
                }

                @Override
                public void onItemClick(RecentContact recent) {

                    // The unread count is passed to the session screen when it is opened.
                    int count = recent.getUnreadCount();
                    // 聊天界面
                    if (recent.getSessionType() == SessionTypeEnum.Team) {
                        NimUIKit.startTeamSession(getActivity(), recent.getContactId(), count);
                    } else if (recent.getSessionType() == SessionTypeEnum.P2P) {
                        // 互动通知会话打开通知页面
                        if ("互动通知".equals(recent.getContactId())) {
                            // Opening the interaction-notification entry resets the stored flag
                            // and count, and the in-memory counter, before NotificationActivity is
                            // started. The contact id literal must match the one in
                            // indexOfNotificationEntry.
                            NotificationSharedPreferencesUtil.saveData("has_notification", false);
                            NotificationSharedPreferencesUtil.saveData("num_notification", 0);
                            NotificationNumUtil.getInstance().notificationNum = 0;
                            com.miritor.passionet.commonsdk.util.LogUtil.logDebug("互动通知Notification", "互动通知Notification");
                            Intent intent = new Intent(getActivity(), NotificationActivity.class);
                            getActivity().startActivityForResult(intent, RESULT_CODE_OK);
                        } else
                            NimUIKit.startP2PSession(getActivity(), recent.getContactId(), count);
                    }
                }

                @Override
                public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
                    return null;
                }

                @Override
                public String getDigestOfTipMsg(RecentContact recent) {
                    return null;
                }
            };
        }
    }

    // recyclerView点击事件
    private SimpleClickListener<RecentContactAdapter> itemClickListener = new SimpleClickListener<RecentContactAdapter>() {
        @Override
        public void onItemClick(RecentContactAdapter parent, View view, int position) {
            itemClicked(parent, view, position);
        }

        @Override
        public void onItemLongClick(RecentContactAdapter parent, View view, int position) {
            itemLongClicked(parent, view, position);
        }

        @Override
        public void onItemChildClick(RecentContactAdapter parent, View view, int position) {
            itemChildClicked(parent, view, position);
        }

        @Override
        public void onItemChildLongClick(RecentContactAdapter parent, View view, int position) {
            itemChildLongClicked(parent, view, position);
        }

        public void itemClicked(RecentContactAdapter adapter, View view, int position) {
            if (contactsCallback != null) {
                RecentContact recent = adapter.getItem(position);
                contactsCallback.onItemClick(recent);
            }
        }

        public void itemLongClicked(RecentContactAdapter adapter, View view, int position) {
            RecentContact recent = adapter.getItem(position);
            showBubbleMenu(recent, position, view);
        }

        public void itemChildClicked(RecentContactAdapter adapter, View view, int position) {
        }

        public void itemChildLongClicked(RecentContactAdapter adapter, View view, int position) {
        }
    };

    private RecentContactAdapter adapter;
    private Map<String, RecentContact> pendingContacts;


    // 在线状态监听
    OnlineStateChangeObserver onlineStateObserver = new OnlineStateChangeObserver() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            // A change in online state only redraws the rows and the empty state. It does not
            // reload data.
            updateEmptyView();
        }
    };

    /**
     * 注册/注销在线状态监听
     */
    private void registerOnlineStateListener(boolean register) {
        // The listener is registered and released only when online state is enabled, so both calls
        // pass the same check.
        if (NimUIKitImpl.enableOnlineState()) {
            NimUIKitImpl.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateObserver, register);
        }
    }

    // 长按弹出菜单
    private void showBubbleMenu(final RecentContact recent, final int position, View anchorView) {

        // The debounce is keyed by the anchor view's id, so a quick second long press on the same
        // view is ignored.
        if (ViewClickDebouncer.isFastClickId(anchorView.getId()))
            return;

        BubblePickWindow bubblePickWindow = new BubblePickWindow(getActivity(), new BubblePickWindow.BubbleListener() {
            @Override
            public void delete() {
                // Deleting removes the recent entry and its chat history from the SDK, then
                // removes the row at the position captured when the menu opened.
                NIMClient.getService(MsgService.class).deleteRecentContact(recent);
                NIMClient.getService(MsgService.class).clearChattingHistory(recent.getContactId(), recent.getSessionType());
                adapter.remove(position);
                // The unread recount is posted to uiHandler, so it runs after the adapter removal
                // has finished.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshUnreadCount(true);
                    }
                });
            }

            @Override
            public void stick() {
                // Stick toggles the tag: a sticky entry goes back to DEFAULT_TAG and any other
                // entry becomes STICKY_TAG.
                if (isSticky(recent, STICKY_TAG)) {
                    if (recent.getSessionType().getValue() == SessionTypeEnum.Team.getValue()) {
                    }
                    clearStickyTag(recent, DEFAULT_TAG);
                } else {
                    setStickyTag(recent, STICKY_TAG);
                }

                // updateRecent stores the new tag in the SDK. The recount that follows re-sorts
                // the list so the row moves, without changing the badge.
                NIMClient.getService(MsgService.class).updateRecent(recent);
                refreshUnreadCount(false);
            }
        });

        String deleteOption = getString(R.string.main_msg_list_delete_chatting);
        // The label shows the action the next tap will take, worked out from the current tag.
        String topOption = isSticky(recent, STICKY_TAG) ? getString(R.string.main_msg_list_clear_sticky_on_top) : getString(R.string.main_msg_list_sticky_on_top);
        bubblePickWindow.setOrStickText(topOption);
        bubblePickWindow.show(anchorView);
    }

    private void setStickyTag(RecentContact recent, long tag) {
        // For team sessions the sticky state is also reported through top(teamId, 1) before the
        // local tag is set.
        if (recent.getSessionType().getValue() == SessionTypeEnum.Team.getValue()) {
            String teamId = recent.getContactId();
            LogUtil.d("TEAMTOP", "teamId=" + teamId + ", stickyChat=1");
            UiKitClient.getInstance().getUIKitNotify().top(teamId, (short) 1);
        }
        recent.setTag(tag);
    }

    private void clearStickyTag(RecentContact recent, long tag) {
        // For team sessions, clearing reports top(teamId, 0) before the tag is reset.
        if (recent.getSessionType().getValue() == SessionTypeEnum.Team.getValue()) {
            String teamId = recent.getContactId();
            LogUtil.d("TEAMTOP", "teamId=" + teamId + ", stickyChat=0");
            UiKitClient.getInstance().getUIKitNotify().top(teamId, (short) 0);
        }
        recent.setTag(tag);
    }

    private boolean isSticky(RecentContact recent, long tag) {
        if (recent.getTag() == STICKY_TAG) {
            return true;
        }
        return false;
    }

    /**
     * **************************** 数据加载 ***********************************
     */
    private List<RecentContact> queriedContacts;

    /**
     * Loads the list once. contactsLoaded is checked both before posting and inside the runnable,
     * so a load that finished in between is not repeated.
     */
    private void queryRecentContacts2(boolean delayLoad) {
        if (contactsLoaded) {
            return;
        }

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contactsLoaded) {
                    return;
                }

                // 查询最近联系人列表数据
                NIMClient.getService(MsgService.class)
                        .queryRecentContacts()                                                      // 从SDK获取数据
                        .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

                            @Override
                            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                                handleResult(code, recents, e);
                            }

                            public void handleResult(int code, List<RecentContact> recents, Throwable e) {
                                // Unlike the broadcast path, the null and result-code check runs
                                // before the blacklist filter here.
                                if (code != RESULT_CODE_OK || recents == null) {
                                    return;
                                }

                                removeBlacklistedContacts(recents);

                                queriedContacts = recents;

                                // For each team session with unread messages, its @ messages are
                                // looked up.
                                for (RecentContact recentContact : queriedContacts) {
                                    if (recentContact.getSessionType() == SessionTypeEnum.Team) {
                                        loadAitMessages(recentContact);
                                    }
                                }

                                contactsLoaded = true;
                                if (!isAdded()) {
                                    return;
                                }
                                applyLoadedContacts();
                            }
                        });
            }
        }, delayLoad ? 250L : 0L);
    }

    private boolean contactsLoaded = false;

    private void applyLoadedContacts() {
        // recentContacts is null until initList has run. Until then there is nothing to copy into.
        if (recentContacts == null) {
            return;
        }
        recentContacts.clear();
        if (queriedContacts != null) {
            recentContacts.addAll(queriedContacts);//全部放入数据源
            // The field is cleared so that the same query result is not applied a second time.
            queriedContacts = null;
        }
        // Passing true here also recomputes the total unread count and the badges.
        refreshUnreadCount(true);//刷新列表

        if (contactsCallback != null) {
            contactsCallback.onRecentContactsLoaded();
        }
    }


    /**
     * **************************** 监听 ***********************************
     */

    public static final long DEFAULT_TAG = 0;                    // 普通
    /**
     * DRAFT_TAG ranks an entry with a saved draft between sticky and normal entries.
     */
    public static final long DRAFT_TAG = 1;                    // 草稿

    /**
     * The handler is static, so every instance shares it. It posts the delayed load, the
     * pull-to-refresh work and the post-delete recount.
     */
    private static final Handler uiHandler = new Handler();
    private MainMenuPopup.MenuListener moreMenuListener = new MainMenuPopup.MenuListener() {
        @Override
        public void onSweep() {
            Intent intent = new Intent(getActivity(), SweepActivity.class);
            startActivity(intent);
        }

        @Override
        public void onAddFriend() {
            SocialManager.getInstance().openAddFriends(getActivity(), false);
        }

        @Override
        public void onFindGroup() {
            SocialManager.getInstance().openJoinTeam(getActivity(), false);
        }

        @Override
        public void onFindContact() {
            SocialManager.getInstance().openAddressBook(getActivity());
        }
    };

    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {

        @Override
        public void onEvent(StatusCode code) {
            // States in which the SDK will not log in again on its own are ignored here and leave
            // the banner as it is.
            if (code.wontAutoLogin()) {
                return;
            }
            // The banner is shown only on NET_BROKEN. Any other status that can recover hides it.
            // The null checks cover events that arrive before initViews has run.
            if (code == StatusCode.NET_BROKEN) {
                if (networkChangeLayout != null) {
                    networkChangeLayout.setVisibility(View.VISIBLE);
                    networkChangeText.setText("网络连接不可用,请检查你的网络设置");
                    com.miritor.passionet.commonsdk.util.LogUtil.logDebug("IMLOGIN", "网络连接不可用");
                }
            } else if (networkChangeLayout != null) {
                networkChangeLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Every resume checks the same re-login condition as onHiddenChanged and follows the same
        // success steps.
        if (NIMClient.getStatus().shouldReLogin()) {
            String accId = (String) LoginPrefs.getValue("imAccId", "");
            String token = (String) LoginPrefs.getValue("imToken", "");
            LoginInfo loginInfo = new LoginInfo(accId, token);
            NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    resolveView();
                    networkChangeLayout.setVisibility(View.GONE);
                    registerObservers(true);
                    registerDropListener(true);
                    registerOnlineStateListener(true);
                    ((MainActivity) getActivity()).switchTab(MainActivity.TAB_CHAT);
                }

                @Override
                public void onFailed(int i) {

                }

                @Override
                public void onException(Throwable throwable) {

                }
            });
        }
    }

    /**
     * The list is always re-sorted and redrawn. Unread totals and badges are recomputed only when
     * message is true.
     */
    private void refreshUnreadCount(boolean message) {
        sortWithDrafts(recentContacts);
        updateEmptyView();

        if (message) {
            // Example: rows with 3, 0 and 2 unread give 5. That total goes to the callback and the
            // launcher badge.
            int unreadNum = 0;
            for (RecentContact item : recentContacts) {
                unreadNum += item.getUnreadCount();

                Log.d("UNREADNUM", unreadNum + "");
                Log.d("UNREADNUM", item.getContactId() + "");
                Log.d("UNREADNUM", item.getFromAccount() + "");
                Log.d("UNREADNUM", item.getContent() + "");
            }
            if (contactsCallback != null) {
                contactsCallback.onUnreadCountChange(unreadNum);
            }
            // 更新icon
            Badger.updateBadgerCount(unreadNum);
            // MainActivity's badge is updated only when the total is positive and the fragment is
            // attached to an activity.
            if (unreadNum > 0 && getActivity() != null) {
                // 更新未读消息数
                ((MainActivity) getActivity()).updateBadge(unreadNum);
            }
        }
    }

    private static Comparator<RecentContact> tagTimeComparator = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact o1, RecentContact o2) {
            return compareContacts(o1, o2);
        }

        public int compareContacts(RecentContact o1, RecentContact o2) {
            int value = 0;
            // Signs are compared instead of casting the long differences to int, so large
            // differences cannot overflow into the wrong order.
            final long diff = o1.getTag() - o2.getTag();
            if (diff == 0) {
                // With equal tags the newer entry comes first. Example: times 2000 and 1000 put
                // the 2000 row first.
                final long time = o1.getTime() - o2.getTime();
                if (time == 0) {
                    value = 0;
                } else {
                    value = time > 0 ? -1 : 1;
                }
            } else {
                // A higher tag comes first. Example: tags 2 and 0 put the tag-2 row above.
                value = diff > 0 ? -1 : 1;
            }

            return value;
        }
    };

    private void sortWithDrafts(List<RecentContact> recentContacts) {
        if (recentContacts.size() == 0) {
            return;
        }

        // An entry with a non-empty draft in RecentContactMap is tagged DRAFT_TAG before sorting,
        // so it ranks by the draft tag.
        for (RecentContact item : recentContacts) {
            String draft = RecentContactMap.getInstance().getDraftContent(item.getContactId());
            if (!TextUtils.isEmpty(draft)) {
                item.setTag(DRAFT_TAG);
            }
        }

        Collections.sort(recentContacts, tagTimeComparator);
    }

    private Observer<List<IMMessage>> messageObserver =
            new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {
                    // The blacklist is read once for each batch of received messages.
                    List<BlacklistModelInterface> blacklistIds = UiKitClient.getInstance().getUIKitNotify().getBlacklists();
                    if (messages == null) {
                        return;
                    }

                    for (IMMessage message : messages) {
                        // A blacklisted sender, or a message handled as a secret notification,
                        // ends processing of the rest of the batch.
                        if (isBlacklistedMessage(blacklistIds, message)) {
                            return;
                        }

                        if (handleSecretNotification(message)) {
                            return;
                        }

                        if (!TeamMemberAitHelper.isAitMessage(message)) {
                            continue;
                        }


                        // @ messages are grouped by session id. They are applied and cleared the
                        // next time onRecentContactsChanged runs.
                        Set<IMMessage> set = aitMessages.get(message.getSessionId());
                        if (set == null) {
                            set = new HashSet<>();
                            aitMessages.put(message.getSessionId(), set);
                        }

                        set.add(message);
                    }
                }
            };

    private Map<String, Set<IMMessage>> aitMessages = new HashMap<>();

    Observer<List<RecentContact>> recentContactObserver =
            new Observer<List<RecentContact>>() {
                @Override
                public void onEvent(List<RecentContact> recentContacts) {
                    LogUtil.d(TAG, "onEvent=监听最近会话列表变更");
                    removeBlacklistedContacts(recentContacts);

                    // While a badge is being dragged, changes are only buffered, so rows do not
                    // shift under the finger. dropCompletedListener applies them later.
                    if (!DropManager.getInstance().isTouchable()) {
                        // 拖拽状态中，缓存起来
                        for (RecentContact r : recentContacts) {
                            pendingContacts.put(r.getContactId(), r);
                        }
                    } else {
                        onRecentContactsChanged(recentContacts);
                    }
                }
            };

    DropCover.IDropCompletedListener dropCompletedListener = new DropCover.IDropCompletedListener() {
        @Override
        public void onCompleted(Object id, boolean explosive) {
            // Nothing was buffered during the drag, so there is nothing to apply.
            if (pendingContacts == null || pendingContacts.isEmpty()) {
                return;
            }

            if (explosive) {
                // An explosive drop of a contact's badge discards that contact's buffered update.
                // The id "0" discards every buffered update.
                if (id instanceof RecentContact) {
                    RecentContact r = (RecentContact) id;
                    pendingContacts.remove(r.getContactId());
                } else if (id instanceof String && ((String) id).contentEquals("0")) {
                    pendingContacts.clear();
                }
            }

            if (!pendingContacts.isEmpty()) {
                // The buffer is copied and cleared before the changes are applied, so updates that
                // arrive during the apply are not lost by a later clear.
                List<RecentContact> contacts = new ArrayList<RecentContact>(pendingContacts.size());
                contacts.addAll(pendingContacts.values());
                pendingContacts.clear();
                onRecentContactsChanged(contacts);
            }
        }
    };

    Observer<IMMessage> messageStatusObserver =
            new Observer<IMMessage>() {

                @Override
                public void onEvent(IMMessage message) {
                    LogUtil.d(TAG, "onEvent=statusObserver");
                    // The row is matched by its latest message id, so only a contact whose newest
                    // message is this one is updated.
                    int index = indexOfMessage(message.getUuid());
                    if (index >= 0 && index < recentContacts.size()) {
                        RecentContact item = recentContacts.get(index);
                        item.setMsgStatus(message.getStatus());

                        // This redraws one row on the UI thread. It is skipped when the activity
                        // is gone or finishing.
                        notifyItemChanged(index);
                    }
                }
            };

    Observer<RecentContact> contactDeletedObserver =
            new Observer<RecentContact>() {
                @Override
                public void onEvent(RecentContact messageItem) {
                    LogUtil.d(TAG, "onEvent=deleteObserver");
                    // A null event is treated as "all deleted" and empties the list.
                    if (messageItem != null) {
                        for (RecentContact item : recentContacts) {
                            if (TextUtils.equals(item.getContactId(), messageItem.getContactId())
                                    && item.getSessionType() == messageItem.getSessionType()) {
                                recentContacts.remove(item);
                                refreshUnreadCount(true);
                                // The loop breaks right after removing the item, so the for-each
                                // never advances over the changed list.
                                break;
                            }
                        }
                    } else {
                        recentContacts.clear();
                        refreshUnreadCount(true);
                    }
                }
            };


    private LocalBroadcastManager localBroadcastManager;

    /**
     * 群信息&群成员更新监听
     */
    TeamDataChangedObserver teamDataObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            // Team and member changes only redraw the rows, because names and avatars are resolved
            // when a row is bound.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRemoveTeam(Team team) {

        }

    };

    TeamMemberDataChangedObserver teamMemberDataObserver = new TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> teamMember) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> teamMember) {
        }
    };

    private void registerTeamObserver(boolean register) {
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataObserver, register);
    }

    private void registerTeamMemberObserver(boolean register) {
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberDataObserver, register);
    }

    private void registerObservers(boolean register) {
        //注册用户在线状态变化状态的监听
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, register);

        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(messageObserver, register);
        // 监听最近联系人变更
        service.observeRecentContact(recentContactObserver, register);
        service.observeMsgStatus(messageStatusObserver, register);
        service.observeRecentContactDeleted(contactDeletedObserver, register);

        /**
         *  注册&注销群相关监听
         */
        registerTeamObserver(register);//注册群监听
        registerTeamMemberObserver(register);//注册群相关成员监听

        // Friend, blacklist and user-info changes re-sort and redraw the list without touching the
        // badges.
        NimUIKit.getContactChangedObservable().registerObserver(contactChangedObserver, register);

        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
    }

    ContactChangedObserver contactChangedObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            refreshUnreadCount(false);
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            refreshUnreadCount(false);
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            refreshUnreadCount(false);
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            refreshUnreadCount(false);
        }
    };

    /**
     * 注册/注销拖拽完成监听
     */
    private void registerDropListener(boolean register) {
        // The same listener instance is added and removed, so removal finds it.
        if (register) {
            DropManager.getInstance().addDropCompletedListener(dropCompletedListener);
        } else {
            DropManager.getInstance().removeDropCompletedListener(dropCompletedListener);
        }
    }

    /**
     * 当最近联系人发生变化
     *
     * @param recentContacts
     */
    private void onRecentContactsChanged(final List<RecentContact> recentContacts) {
        LogUtil.d(TAG, "onRecentContactChanged");
        int index;
        // Each changed contact replaces the existing row with the same contact id and session
        // type. If there is none, it is appended, and the final sort puts it in place.
        for (RecentContact r : recentContacts) {
            index = -1;
            for (int i = 0; i < this.recentContacts.size(); i++) {
                if (r.getContactId().equals(this.recentContacts.get(i).getContactId())
                        && r.getSessionType() == (this.recentContacts.get(i).getSessionType())) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                this.recentContacts.remove(index);
            }

            this.recentContacts.add(r);

            // @ messages collected by messageObserver mark the team row as mentioned.
            if (r.getSessionType() == SessionTypeEnum.Team && aitMessages.get(r.getContactId()) != null) {
                TeamMemberAitHelper.setRecentContactAited(r, aitMessages.get(r.getContactId()));
            }
        }
        // The @ messages are dropped after every batch, including those for sessions that were not
        // in this batch.
        aitMessages.clear();
        refreshUnreadCount(true);
    }

    /**
     * 查找MsgUUID在会话列表的索引
     *
     * @param uuid
     */
    private int indexOfMessage(String uuid) {
        // Returns -1 for an empty or missing list and when no row's latest message has this uuid.
        if (recentContacts == null || recentContacts.size() == 0) {
            return -1;
        }

        for (int i = 0; i < recentContacts.size(); i++) {
            if (TextUtils.equals(recentContacts.get(i).getRecentMessageId(), uuid)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 查找对应互动通知的index
     */
    public int indexOfNotificationEntry() {
        // Returns the position of the interaction-notification row, or -1 when the list is empty
        // or has no such row.
        if (recentContacts == null || recentContacts.size() == 0) {
            return -1;
        }

        for (int i = 0; i < recentContacts.size(); i++) {
            if (TextUtils.equals(recentContacts.get(i).getContactId(), "互动通知")) {
                return i;
            }
        }

        return -1;
    }

    //************数据更新********

    protected void notifyItemChanged(final int index) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(index);
            }
        });
    }

    public void setContactsCallback(RecentContactsCallback callback) {
        // A callback set here before initList runs is kept, because initCallback only creates one
        // when the field is null.
        contactsCallback = callback;
    }

    private RecentContactsCallback contactsCallback;

    private UserInfoObserver userInfoObserver;

    private void registerUserInfoObserver() {
        // The observer is created once and reused, so unregistering releases the same instance
        // that was registered.
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    refreshUnreadCount(false);
                }
            };
        }

        NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, true);
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, false);
        }
    }

    // 异步加载@我的消息
    private void loadAitMessages(final RecentContact recentContact) {
        // Only team sessions with at least one unread message are scanned.
        if (recentContact == null) {
            return;
        }

        if (recentContact.getSessionType() != SessionTypeEnum.Team) {
            return;
        }

        if (recentContact.getUnreadCount() <= 0) {
            return;
        }

        // 查询未读消息表中的Message
        List<String> uuids = new ArrayList<>(1);
        // The newest message is fetched with a blocking call, which runs on the thread that called
        // this method.
        uuids.add(recentContact.getRecentMessageId());
        List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
        if (messages == null || messages.size() < 1) {
            return;
        }

        final IMMessage firstMessage = messages.get(0);

        // 查询这条消息之前的未读消息
        final int unreadNum = recentContact.getUnreadCount() - 1;
        // Example: 5 unread fetches 4 older messages. The newest is then put back in front, so all
        // 5 unread are checked.
        NIMClient.getService(MsgService.class).queryMessageListEx(firstMessage, QueryDirectionEnum.QUERY_OLD, unreadNum, false)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        handleResult(code, messages, exception);
                    }

                    public void handleResult(int code, List<IMMessage> messages, Throwable exception) {
                        if (code != RESULT_CODE_OK || messages == null) {
                            return;
                        }

                        // The newest message goes at index 0 so that it is part of the scan.
                        messages.add(0, firstMessage);
                        Set<IMMessage> messageSet = null;

                        // 保存所有@我的消息
                        for (IMMessage message : messages) {
                            if (!TeamMemberAitHelper.isAitMessage(message)) {
                                continue;
                            }

                            if (messageSet == null) {
                                messageSet = new HashSet<>();
                            }
                            messageSet.add(message);
                        }

                        // The row is marked and redrawn only when at least one @ message was
                        // found.
                        if (messageSet != null) {
                            TeamMemberAitHelper.setRecentContactAited(recentContact, messageSet);
                            updateEmptyView();
                        }
                    }
                });
    }

    private boolean isBlacklistedMessage(List<BlacklistModelInterface> blacklistIds, IMMessage message) {
        for (BlacklistModelInterface id : blacklistIds) {
            String userAccId = id.getImAct();
            LogUtil.d("BLACKLIST", userAccId + "==" + message.getFromAccount());
            // Matching is by sender account against each blacklist entry's IM account.
            if (message.getFromAccount().equals(userAccId)) {
                LogUtil.d("BLACKLIST", "拦截");
                return true;
            }
        }
        return false;
    }

    /**
     * 接收 & 处理{互动通知}秘密消息
     */
    private boolean handleSecretNotification(IMMessage message) {

        // When the state number is 0 and the remote extension equals
        // IMMessageUtil.SECRET_CONSTANT, a notification is sent for this session and true is
        // returned. The caller then stops processing the batch.
        int secretInt = IMMessageUtil.getInstance().getRemoteExtension(message);

        // 接收秘密通知
        if (NotificationState.getInstance().getNotificationStateNum() == NotificationState.NORMAL_CHAT && secretInt == IMMessageUtil.SECRET_CONSTANT) {

            //发送秘密通知
            NotificationModel notificationModel = new NotificationModel();
            NotificationUtil.getInstance().sendNotification(notificationModel, 3006, message.getSessionId(), false, false, false);
            return true;
        }

        return false;
    }

    /**
     * 刷新界面
     */
    public void resolveView() {
        // Re-queries and reapplies the list every time. It skips the contactsLoaded guard used by
        // queryRecentContacts2.
        LogUtil.d(TAG, "onRestart=onRestart");

        // 查询最近联系人列表数据
        NIMClient.getService(MsgService.class)
                .queryRecentContacts()//从SDK获取数据
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        handleResult(code, recents, e);
                    }

                    public void handleResult(int code, List<RecentContact> recents, Throwable e) {
                        LogUtil.d(TAG, "onRestart=刷新最近会话列表");
                        if (code != RESULT_CODE_OK || recents == null) {
                            return;
                        }

                        removeBlacklistedContacts(recents);

                        queriedContacts = recents;
                        for (RecentContact recentContact : queriedContacts) {
                            if (recentContact.getSessionType() == SessionTypeEnum.Team) {
                                loadAitMessages(recentContact);
                            }
                        }

                        // The flag is set here too, so a queryRecentContacts2 that is still
                        // pending skips its own query.
                        contactsLoaded = true;
                        if (!isAdded()) {
                            return;
                        }

                        applyLoadedContacts();//展示到UI
                    }
                });
    }

}
