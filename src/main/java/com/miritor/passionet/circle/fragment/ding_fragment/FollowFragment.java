/*
 * Shows a pull-to-refresh list of notes from followed users and lets the user follow or unfollow
 * each note's author. Refresh gestures, the reload button and resetToTop all go through the
 * SmartRefreshLayout. Its listeners reset or advance pageOffset and ask the FollowsPresenter for
 * PAGE_SIZE items, tagged with a mode. The presenter answers through the view callbacks, which
 * stop the indicators and swap the adapter data, the empty view, the background or the network
 * error layout. Follow taps send the author uuid and row position to the presenter, and
 * showFollowsPage or onFollowsUnreadChanged then flip that row's canceled flag.
 */
package com.miritor.passionet.circle.fragment.ding_fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miritor.passionet.circle.CircleManager;
import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.comment.FollowsPresenter;
import com.miritor.passionet.circle.view.contract.FollowsNoteView;
import com.miritor.passionet.circle.response.FollowsNoteRes;
import com.miritor.passionet.circle.view.adapter.FollowsNoteAdapter;
import com.miritor.passionet.commonsdk.base.BaseFragment;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FollowFragment extends BaseFragment implements FollowsNoteView, BaseView {
    /**
     * Mode tags sent with each load request and handed back in showFollowsNotes and
     * showFollowsTab, which branch on them.
     */
    public static final int MODE_INITIAL = 0;
    public static final int MODE_REFRESH = 1;
    public static final int MODE_LOAD_MORE = 2;
    public static final int PAGE_SIZE = 20;

    private RecyclerView noteList;
    private FollowsNoteAdapter noteAdapter;
    private SmartRefreshLayout refreshLayout;
    private View networkErrorLayout;
    private View emptyView;
    private View contentView;
    private FrameLayout rootLayout;

    /**
     * Starts at 0, is reset to 0 by every refresh and grows by one per load-more, so it counts
     * load-more requests, not loaded items.
     */
    private int pageOffset;
    /**
     * Backing list given to the adapter at construction; later changes go through the adapter's
     * replaceData and appendData, not through this field.
     */
    private List<FollowsNoteRes> notes = new ArrayList<>();

    /**
     * Returns what newPresenter builds, so overriding newPresenter is how a subclass supplies
     * another FollowsPresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected FollowsPresenter newPresenter() {
        return new FollowsPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View view = inflater.inflate(CircleResources.LayoutRes.fragment_fowlow, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Listeners are set on refreshLayout here, so initViews must already have run in
        // onCreateView or this throws a NullPointerException.
        super.initData(savedInstanceState);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from offset 0, discarding any load-more progress.
                pageOffset = 0;
                runWithPresenter(new PresenterAction<FollowsPresenter>() {
                    @Override
                    public void accept(FollowsPresenter presenter) {
                        presenter.loadFollows(pageOffset, PAGE_SIZE, MODE_REFRESH);
                    }
                });
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request is sent; with load-more disabled below, this
                // listener only fires if it is enabled again.
                pageOffset++;
                runWithPresenter(new PresenterAction<FollowsPresenter>() {
                    @Override
                    public void accept(FollowsPresenter presenter) {
                        presenter.loadFollows(pageOffset, PAGE_SIZE, MODE_LOAD_MORE);
                    }
                });
            }
        });
        //加载更多功能不需要
        refreshLayout.setEnableLoadMore(false);
        // Initial load uses MODE_REFRESH, so an empty first result shows the empty view rather
        // than calling finishLoadMoreWithNoMoreData.
        runWithPresenter(new PresenterAction<FollowsPresenter>() {
            @Override
            public void accept(FollowsPresenter presenter) {
                presenter.loadFollows(pageOffset, PAGE_SIZE, MODE_REFRESH);
            }
        });
    }

    public static Fragment newInstance() {
        return new FollowFragment();
    }

    private void initViews(View rootView) {
        rootLayout = (FrameLayout) rootView.findViewById(CircleResources.Id.fl_follow);
        emptyView = (View) rootView.findViewById(CircleResources.Id.ll_follow_my_default_bg);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(CircleResources.Id.srl_my_fowlow);
        noteList = (RecyclerView) rootView.findViewById(CircleResources.Id.rv_my_fowlow);
        noteList.setLayoutManager(new LinearLayoutManager(getActivity()));
        noteAdapter = new FollowsNoteAdapter(getActivity(), notes);
        noteList.setAdapter(noteAdapter);
        noteAdapter.setOnAvatarClickListener(new FollowsNoteAdapter.AvatarClickListener() {
            @Override
            public void onAvatarClick(int position) {
                // The position indexes the adapter's current data, so it must still be valid when
                // the tap is handled.
                String mContractId = noteAdapter.getData().get(position).getUuid();
                CircleManager.getInstance().getProvider().openUserPage(getActivity(), mContractId, 2);
            }
        });
        networkErrorLayout = (View) rootView.findViewById(CircleResources.Id.my_fowlow_network_error_layout);
        View buttonNetworkErrorReload = networkErrorLayout.findViewById(CircleResources.Id.network_error_btn_reload);

        buttonNetworkErrorReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-debounced click acts: the error layout is hidden first, then
                // autoRefresh fires the refresh listener above, which reloads from offset 0.
                if (!ViewClickDebouncer.isFastClickView(v)) {
                    networkErrorLayout.setVisibility(View.GONE);
                    refreshLayout.autoRefresh();
                }
            }
        });
        //关注点击事件
        noteAdapter.setOnFollowClickListener(new FollowsNoteAdapter.FollowClickListener() {
            @Override
            public void onFollowClick(int position) {
                FollowsNoteRes followsNoteRes = noteAdapter.getData().get(position);
                // The flag is read at tap time: a canceled item is followed, any other is
                // unfollowed, and the position lets the result callback flip the same row.
                boolean canceled = followsNoteRes.isCanceled();
                final String uuid = followsNoteRes.getUuid();
                runWithPresenter(new PresenterAction<FollowsPresenter>() {
                    @Override
                    public void accept(FollowsPresenter presenter) {
                        if (canceled) {
                            presenter.follow(uuid, position);
                        } else {
                            presenter.unfollow(uuid, position);
                        }
                    }
                });
            }
        });
    }

    /**
     * Empty hooks required by the view interfaces; presenter wiring is left to BaseFragment.
     */
    @Override
    public void attachPresenter() {
    }

    @Override
    public void detachPresenter() {
    }

    @Override
    public void resolveView() {
    }

    /**
     * Non-empty results stop both refresh indicators; load-more appends and any other mode
     * replaces the list and restores the grey background. An empty or null refresh clears the list
     * and shows the empty view on white; an empty load-more only calls finishLoadMoreWithNoMoreData().
     */
    @Override
    public void showFollowsNotes(List<FollowsNoteRes> notes, int mode) {
        if (notes != null && !notes.isEmpty()) {
            if (refreshLayout != null) {
                // A delay of 0 stops both indicators at once, whichever gesture started the load.
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadMore(0);
            }
            if (mode == MODE_LOAD_MORE) {
                noteAdapter.appendData(notes);
            } else {
                noteAdapter.replaceData(notes);
                emptyView.setVisibility(View.GONE);
                rootLayout.setBackgroundResource(CircleResources.ColorRes.circle_send_note_f5f5f5);
            }
        } else {
            if (mode == MODE_REFRESH) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(0);
                    refreshLayout.finishLoadMore(0);
                }
                // Replacing with the empty or null list removes every row left from earlier loads.
                noteAdapter.replaceData(notes);
                rootLayout.setBackgroundResource(CircleResources.ColorRes.circle_send_note_white);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // An empty load-more keeps the existing rows and tells the layout there is nothing
                // more to load.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    @Override
    public void showFollowsTab(int mode) {
        // Only MODE_REFRESH calls do anything: the indicators stop and the network error layout is
        // shown until its reload button hides it again.
        if (mode == MODE_REFRESH) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadMore(0);
            }
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips the canceled flag of the item at position and redraws only that row; position must
     * still be a valid adapter position.
     */
    @Override
    public void showFollowsPage(final int position) {
        FollowsNoteRes followsNoteRes = noteAdapter.getData().get(position);
        followsNoteRes.setCanceled(!followsNoteRes.isCanceled());
        noteAdapter.notifyItemChanged(position);
    }

    /**
     * Same toggle as showFollowsPage, applied to the item at position.
     */
    @Override
    public void onFollowsUnreadChanged(int position) {
        FollowsNoteRes followsNoteRes = noteAdapter.getData().get(position);

        followsNoteRes.setCanceled(!followsNoteRes.isCanceled());
        noteAdapter.notifyItemChanged(position);
    }

    /**
     * autoRefresh fires the refresh listener, so pageOffset is reset to 0 after the list has been
     * scrolled back to its first row.
     */
    public void resetToTop() {
        emptyView.setVisibility(View.GONE);
        noteList.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }
}
