/*
 * Shows the user's fans in a paged list with pull-to-refresh, load-more and a network-error page.
 * A pull, the error page's reload button and detachPresenter each lead to a refresh that loads
 * page 0 with LOAD_TYPE_REFRESH. Load-more raises pageIndex and loads with LOAD_TYPE_MORE; both go
 * through runWithPresenter to FansPresenter.loadFans. Results return through showFansNotes, which
 * sets each entry's friend flag from the provider and replaces or appends the list; failures
 * return through showFansTab. The adapter sends avatar taps to the user page, and friend taps
 * either to chat or to a confirm dialog.
 */
package com.miritor.passionet.circle.fragment.ding_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miritor.passionet.circle.CircleManager;
import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.comment.FansPresenter;
import com.miritor.passionet.circle.view.contract.CircleLoadView;
import com.miritor.passionet.circle.view.contract.FansNoteView;
import com.miritor.passionet.circle.response.FansNoteRes;
import com.miritor.passionet.circle.view.adapter.FansNoteAdapter;
import com.miritor.passionet.commonsdk.base.BaseFragment;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：粉丝页面
 */
public class FansFragment extends BaseFragment implements FansNoteView {

    /**
     * Sent with every loadFans call; for example, pageIndex 2 produces a request with page 2 and
     * size 20.
     */
    public static final int PAGE_SIZE = 20;  //每页默认的数量

    /**
     * Load types passed to loadFans and handed back to showFansNotes and showFansTab, so a refresh
     * can be told from a load-more; no call here sends LOAD_TYPE_NONE.
     */
    public static final int LOAD_TYPE_NONE = 0;
    public static final int LOAD_TYPE_REFRESH = 1;
    public static final int LOAD_TYPE_MORE = 2;

    private FrameLayout rootLayout;
    private LinearLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView; //recycle view
    private FansNoteAdapter adapter;
    /**
     * Starts at 0, so the first load from initData asks for page 0; a refresh resets it and each
     * load-more adds 1 before its request.
     */
    private int pageIndex;  //当前页
    private List<FansNoteRes> notes = new ArrayList<>();
    private View networkErrorView;
    private View headerView;
    private Handler handler = new Handler();

    @Override
    protected BasePresenter createPresenter() {
        // Goes through newPresenter so a subclass can supply a different FansPresenter.
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(CircleResources.LayoutRes.fragment_fans, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before the request so a refresh always asks for the first page; for
                // example, after three load-mores pageIndex drops from 3 to 0.
                pageIndex = 0;
                runWithPresenter(new PresenterAction<FansPresenter>() {
                    @Override
                    public void accept(FansPresenter fansPresenter) {
                        fansPresenter.loadFans(pageIndex, PAGE_SIZE, LOAD_TYPE_REFRESH);
                    }
                });

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before loading; neither showFansNotes nor showFansTab changes it
                // afterwards, so the next load-more asks for the page after this one.
                pageIndex++;
                runWithPresenter(new PresenterAction<FansPresenter>() {
                    @Override
                    public void accept(FansPresenter fansPresenter) {
                        fansPresenter.loadFans(pageIndex, PAGE_SIZE, LOAD_TYPE_MORE);
                    }
                });
            }
        });

        // Load-more is turned off before the first load, so until it is enabled only a refresh can
        // start a request.
        FansFragment.this.refreshLayout.setEnableLoadMore(false);
        // The first load uses the current pageIndex, which is 0 on a new fragment, with the
        // refresh type so the results replace the list.
        runWithPresenter(new PresenterAction<FansPresenter>() {
            @Override
            public void accept(FansPresenter fansPresenter) {
                fansPresenter.loadFans(pageIndex, PAGE_SIZE, LOAD_TYPE_REFRESH);
            }
        });

    }

    /**
     * Same request as the refresh listener, wrapped in a Runnable that can be posted to handler;
     * onDestroyView removes any pending post of this task and of loadMoreTask.
     */
    public Runnable refreshTask = new Runnable() {
        public void run() {
            pageIndex = 0;
            runWithPresenter(new PresenterAction<FansPresenter>() {
                @Override
                public void accept(FansPresenter fansPresenter) {
                    fansPresenter.loadFans(pageIndex, PAGE_SIZE, LOAD_TYPE_REFRESH);
                }
            });

        }
    };
    public Runnable loadMoreTask = new Runnable() {
        public void run() {
            pageIndex++;
            runWithPresenter(new PresenterAction<FansPresenter>() {
                @Override
                public void accept(FansPresenter fansPresenter) {
                    fansPresenter.loadFans(pageIndex, PAGE_SIZE, LOAD_TYPE_MORE);
                }
            });

        }
    };

    protected FansPresenter newPresenter() {
        return new FansPresenter();
    }

    public static Fragment newInstance() {
        return new FansFragment();
    }

    private void bindViews(final View rootView) {
        rootLayout = rootView.findViewById(CircleResources.Id.fl_fans);
        emptyLayout = rootView.findViewById(CircleResources.Id.ll_fans_my_default_bg);
        refreshLayout = rootView.findViewById(CircleResources.Id.srl_fans_my);
        recyclerView = rootView.findViewById(CircleResources.Id.rv_fans_my);
        //配置recycle view
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FansNoteAdapter(getActivity(), notes);
        recyclerView.setAdapter(adapter);
        adapter.setOnAvatarClickListener(new FansNoteAdapter.AvatarClickListener() {
            @Override
            public void onAvatarClick(int position) {
                // Looks up the tapped row in the adapter's data and opens that user's page through
                // the CircleManager provider.
                String userId = adapter.getData().get(position).getUuid();
                CircleManager.getInstance().getProvider().openUserPage(getActivity(), userId, 2);

            }
        });

        networkErrorView = rootView.findViewById(CircleResources.Id.fans_my_network_error_layout);
        networkErrorView.findViewById(CircleResources.Id.network_error_btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ViewClickDebouncer flags as too fast are ignored; otherwise the error
                // page is hidden and autoRefresh fires the refresh listener, which reloads page 0.
                if (!ViewClickDebouncer.isFastClickView(v)) {
                    networkErrorView.setVisibility(View.GONE);
                    refreshLayout.autoRefresh();
                }
            }
        });

        adapter.setOnFriendClickListener(new FansNoteAdapter.FriendClickListener() {
            @Override
            public void onFriendClick(final int position) {
                final FansNoteRes res = adapter.getData().get(position);
                // Friends go straight to chat; everyone else gets a confirm dialog first.
                if (res.isFriend()) {
                    CircleManager.getInstance().getProvider().startChat(getActivity(), res.getUuid());
                } else {
                    //跳出dialog
                    final ConfirmDialog dialog = new ConfirmDialog();
                    Bundle args = new Bundle();
                    args.putString("title", "解除好友");
                    args.putString("cancel_text", "取消");
                    args.putString("confirm_text", "确定");
                    dialog.setArguments(args);
                    dialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(@NonNull Bundle args) {

                            // The row changes only when the provider calls showLoading on this
                            // callback: the entry is then marked as a friend and only the row at
                            // position is redrawn.
                            CircleManager.getInstance().getProvider().updateFriend(res.getUuid(), new CircleLoadView() {
                                @Override
                                public void showLoading() {
                                    res.setFriend(true);
                                    adapter.notifyItemChanged(position);
                                }
                            });
                        }

                        @Override
                        public void onCancel(@NonNull Bundle args) {

                        }
                    });
                    dialog.show(getActivity().getFragmentManager(), "FansFragment");
                }
            }
        });
    }

    @Override
    public void showFansNotes(List<FansNoteRes> data, int loadType) {
        // Null or empty data on a refresh clears the list and shows the empty layout on a white
        // background; on a load-more it only tells the layout there is no more data and keeps the
        // list.
        if (data == null || data.isEmpty()) {
            if (loadType == LOAD_TYPE_REFRESH) {
                if (refreshLayout != null) {
                    // Both indicators are ended with no delay, whichever of them started the
                    // request.
                    refreshLayout.finishRefresh(0);
                    refreshLayout.finishLoadMore(0);
                }
                adapter.replaceData(data);
                emptyLayout.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundResource(CircleResources.Color2.circle_send_note_white);
            } else {
                FansFragment.this.refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadMore(0);
            }
            // Friend flags come from the provider at display time, one isFriend lookup per entry,
            // and overwrite the flag each response entry arrived with.
            for(int i = 0; i < data.size(); i++) {
                FansNoteRes res = data.get(i);
                String uuid = res.getUuid();
                boolean isFriend = CircleManager.getInstance().getProvider().isFriend(uuid);
                res.setFriend(isFriend);
            }

            // LOAD_TYPE_MORE appends; any other type, LOAD_TYPE_NONE included, replaces the list
            // and hides the empty layout.
            if (loadType == LOAD_TYPE_MORE) {
                adapter.appendData(data);
            } else {
                adapter.replaceData(data);
                emptyLayout.setVisibility(View.GONE);
                rootLayout.setBackgroundResource(CircleResources.Color2.circle_send_note_f5f5f5);
            }
            rootLayout.setBackgroundResource(CircleResources.Color2.circle_send_note_F5F5F5);

        }
    }

    @Override
    public void showFansTab(int loadType) {
        //刷新失败，显示网络错误页
        if (loadType == LOAD_TYPE_REFRESH) {
            // Only a failed refresh shows the error page; a failed load-more leaves the list as it
            // is and only finishes the loading footer.
            if (refreshLayout != null) {
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadMore(0);
            }
            networkErrorView.setVisibility(View.VISIBLE);
        } else if (refreshLayout != null) {
            // A failed load-more only stops the footer; the list and pageIndex stay as they are.
            refreshLayout.finishLoadMore(0);
        }
    }

    @Override
    public void attachPresenter() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(handler != null) {
            if(refreshTask != null) {
                // Pending posts of either task are removed so they cannot reach the presenter
                // after the views are gone.
                handler.removeCallbacks(refreshTask);
            }
            if(loadMoreTask != null) {
                handler.removeCallbacks(loadMoreTask);
            }
        }
    }

    /**
     * Called from DingFragment.detachPresenter when the fans tab is current; autoRefresh at the
     * end fires the refresh listener, which reloads page 0.
     */
    public void detachPresenter() {
        this.emptyLayout.setVisibility(View.GONE);
        this.recyclerView.scrollToPosition(0);  //回到头部
        this.refreshLayout.autoRefresh();
    }
}
