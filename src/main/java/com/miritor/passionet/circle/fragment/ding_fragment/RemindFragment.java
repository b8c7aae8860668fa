/*
 * Lists circle notifications with pull-to-refresh, opens the post or comment a notification points
 * to, and deletes a notification on long-press. A local broadcast, whose action the provider
 * supplies, triggers autoRefresh. Refresh gestures reset pageOffset and ask LocalFeedPresenter for
 * PAGE_SIZE notifications, and showNotifications then swaps the adapter models, the empty view and
 * the background. The receiver is registered in initViews during onCreateView and unregistered in
 * onDestroyView, so each created view holds exactly one registration. Load-more, when enabled,
 * sets the offset to the number of rows already shown.
 */
package com.miritor.passionet.circle.fragment.ding_fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.miritor.passionet.circle.CircleManager;
import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.CircleNotificationModel;
import com.miritor.passionet.circle.comment.LocalFeedPresenter;
import com.miritor.passionet.circle.view.contract.NotificationListView;
import com.miritor.passionet.circle.view.activity.CommentDetailActivity;
import com.miritor.passionet.circle.view.activity.PostDetailActivity;
import com.miritor.passionet.circle.view.adapter.RemindNoteAdapter;
import com.miritor.passionet.circle.view.widget.DeletePopupWindow;
import com.miritor.passionet.commonsdk.base.BaseFragment;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RemindFragment extends BaseFragment implements NotificationListView {
    /**
     * Mode tags passed with each load request and handed back to showNotifications, which branches
     * on them.
     */
    public static final int MODE_INITIAL = 0;
    public static final int MODE_REFRESH = 1;
    public static final int MODE_LOAD_MORE = 2;
    public static final int PAGE_SIZE = 20;

    private FrameLayout rootLayout;
    private LinearLayout emptyView;
    private RecyclerView noteList;
    private RemindNoteAdapter noteAdapter;
    private SmartRefreshLayout refreshLayout;

    private View networkErrorLayout;

    /**
     * Item offset for the next request: 0 on refresh, or the adapter's item count on load-more.
     */
    private int pageOffset;
    /**
     * Backing list handed to the adapter at construction; later updates go through replaceModels
     * and addModels.
     */
    private List<CircleNotificationModel> notes = new ArrayList<>();

    private LocalBroadcastManager broadcastManager;
    /**
     * The null check matters because the receiver is registered in initViews before refreshLayout
     * is assigned, so a broadcast can arrive while the field is still null.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (refreshLayout !=null) {
                refreshLayout.autoRefresh();
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        // Returns what newPresenter builds, so overriding newPresenter is how a subclass supplies
        // another LocalFeedPresenter.
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(CircleResources.LayoutRes.fragment_remind, container, false);
        initViews(view);
        return view;
    }

    protected LocalFeedPresenter newPresenter() {
        return new LocalFeedPresenter( );
    }

    public static Fragment newInstance() {
        return new RemindFragment();
    }

    private void initViews(View rootView) {
        // Registration happens on every onCreateView; onDestroyView undoes it, keeping at most one
        // registration per view.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(refreshReceiver, new IntentFilter(CircleManager.getInstance().getProvider().getNotificationAction()));
        rootLayout = (FrameLayout) rootView.findViewById(CircleResources.Id.fl_remind);
        emptyView = (LinearLayout) rootView.findViewById(CircleResources.Id.ll_remind_my_default_bg);
        noteList = (RecyclerView) rootView.findViewById(CircleResources.Id.rv_my_remind);
        noteList.setLayoutManager(new LinearLayoutManager(getActivity()));
        noteAdapter = new RemindNoteAdapter(getActivity(), notes);
        noteList.setAdapter(noteAdapter);
        noteAdapter.setOnItemClickListenter(new RemindNoteAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The position indexes the adapter's current models; the null check skips taps on
                // rows without a model.
                CircleNotificationModel model = noteAdapter.getModels().get(pos);
                if (model != null) {
                    String postType = model.getPostType();
                    String postId = model.getPostId();
                    String pstOrCmtId = model.getPstOrCmtId();
                    // A postType of "0" opens the post and "1" opens the comment; any other value,
                    // including null, does nothing.
                    if (TextUtils.equals(postType, "0")) {
                        if (!TextUtils.isEmpty(postId)) {
                            // Long.valueOf requires postId to be a decimal string; an empty id
                            // shows a toast instead.
                            PostDetailActivity.launch(getActivity(), Long.valueOf(postId));
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(CircleResources.StringRes.has_no_post), Toast.LENGTH_SHORT).show();
                        }
                    } else if (TextUtils.equals(postType, "1")) {
                        // Both postId and pstOrCmtId must be non-empty before they are parsed.
                        if (!TextUtils.isEmpty(postId) && !TextUtils.isEmpty(pstOrCmtId)) {
                            // The comment id is passed first and the post id second.
                            CommentDetailActivity.start(getActivity(), Long.valueOf(pstOrCmtId), Long.valueOf(postId), true);
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(CircleResources.StringRes.has_no_comment), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });
        noteAdapter.setOnItemLongClickListenter(new RemindNoteAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(final int pos, View view) {
                // The model and pos are captured at long-press and used only if the user confirms
                // in the popup.
                final CircleNotificationModel model = noteAdapter.getModels().get(pos);
                new DeletePopupWindow(getActivity(), new DeletePopupWindow.OnDeleteListener() {
                    @Override
                    public void onDelete() {
                        // -1 means the notification could not be deleted
                        if (CircleManager.getInstance().getProvider().deleteNotification(model) != -1) {
                            // Removing by pos shifts every later row, so notifyDataSetChanged
                            // redraws the whole list rather than one item.
                            noteAdapter.getModels().remove(pos);
                            noteAdapter.notifyDataSetChanged();
                        }

                    }
                }).togglePopup(view);
            }
        });
        noteAdapter.setOnAvatarClickListener(new RemindNoteAdapter.AvatarClickListener() {
            @Override
            public void onAvatarClick(int position) {
                // Uses the notification's contact id; 2 is passed through to openUserPage
                // unchanged.
                String mContractId = noteAdapter.getModels().get(position).getContactId();
                CircleManager.getInstance().getProvider().openUserPage(getActivity(), mContractId, 2);
            }
        });
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(CircleResources.Id.srl_my_remind);
        // The listener is set here rather than in initData, so it exists before the first
        // broadcast-triggered autoRefresh.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageOffset = 0;
                runWithPresenter(new PresenterAction<LocalFeedPresenter>() {
                    @Override
                    public void accept(LocalFeedPresenter presenter) {
                        presenter.loadNotifications(getActivity(), pageOffset, PAGE_SIZE, MODE_REFRESH);
                    }
                });
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The offset is the number of rows shown, e.g. 20 loaded rows request items
                // starting at 20.
                pageOffset = noteAdapter.getItemCount();
                runWithPresenter(new PresenterAction<LocalFeedPresenter>() {
                    @Override
                    public void accept(LocalFeedPresenter presenter) {
                        presenter.loadNotifications(getActivity(), pageOffset, PAGE_SIZE, MODE_LOAD_MORE);
                    }
                });
            }
        });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        //加载更多功能不需要
        refreshLayout.setEnableLoadMore(false);
        // The first load uses the current pageOffset, which is 0 on a new instance, and
        // MODE_REFRESH so that an empty result shows the empty view.
        runWithPresenter(new PresenterAction<LocalFeedPresenter>() {
            @Override
            public void accept(LocalFeedPresenter presenter) {
                presenter.loadNotifications(getActivity(), pageOffset, PAGE_SIZE, MODE_REFRESH);
            }
        });
    }

    /**
     * A non-empty refresh marks notifications as read, replaces the list and hides the empty view;
     * load-more appends. An empty refresh clears the list and shows the empty view on white, while
     * an empty load-more only calls finishLoadMoreWithNoMoreData().
     */
    @Override
    public void showNotifications(List<CircleNotificationModel> models, int mode) {
        // Any non-empty result stops both indicators and restores the grey background, whatever
        // the mode.
        if (models != null && !models.isEmpty()) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadMore(0);
            }
            // A non-empty MODE_INITIAL result neither replaces nor adds models; only the
            // indicators and background change.
            if (mode == MODE_REFRESH) {
                // Only a non-empty refresh clears the provider's new-notification flag.
                CircleManager.getInstance().getProvider().setNewNotification(false);
                noteAdapter.replaceModels(models);
                emptyView.setVisibility(View.GONE);
                rootLayout.setBackgroundResource(CircleResources.ColorRes.circle_send_note_f5f5f5);
            } else if (mode == MODE_LOAD_MORE) {
                noteAdapter.addModels(models);
            }
            rootLayout.setBackgroundResource(CircleResources.ColorRes.circle_send_note_f5f5f5);
        } else {
            if (mode == MODE_REFRESH) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(0);
                    refreshLayout.finishLoadMore(0);
                }
                // Replacing with the empty or null list removes every row left from earlier loads.
                noteAdapter.replaceModels(models);
                emptyView.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundResource(CircleResources.ColorRes.circle_send_note_white);
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * Stops any running indicators when the presenter is attached, so a pending refresh does not
     * keep spinning.
     */
    @Override
    public void attachPresenter() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(0);
            refreshLayout.finishLoadMore(0);
        }
    }

    /**
     * autoRefresh fires the refresh listener, so pageOffset is reset to 0 after scrolling back to
     * the first row.
     */
    public void resetToTop() {
        emptyView.setVisibility(View.GONE);
        noteList.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before initViews assigned broadcastManager.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(refreshReceiver);
        }
    }

}
