/*
 * Lists the signed-in user's own posts in a paged RecyclerView inside a SmartRefreshLayout.
 * Pull-to-refresh and load-more each wait 500 ms and then call loadPage, which asks
 * MyPostsPresenter for a page. The result comes back in showFeedPosts, where isRefresh decides
 * between replacing the list and appending to it, and page advances only when posts arrive.
 * showFeedTab and attachPresenter handle failed loads, and both clear isLoading. onActivityResult,
 * refreshPostAt and onFeedPostChanged patch, remove or recount single posts by id or position, and
 * each change to the posts list is followed by a matching adapter notify call.
 */
package com.miritor.passionet.circle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.Feedback;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.comment.MyPostsPresenter;
import com.miritor.passionet.circle.view.contract.PostFeedView;
import com.miritor.passionet.circle.view.activity.CircleAlbumPreviewActivity;
import com.miritor.passionet.circle.view.activity.CirclePersonInfoActivity;
import com.miritor.passionet.circle.view.activity.LikeDetailActivity;
import com.miritor.passionet.circle.view.activity.PostDetailActivity;
import com.miritor.passionet.circle.view.adapter.PostAdapter;
import com.miritor.passionet.circle.view.widget.FullyLinearLayoutManager;
import com.miritor.passionet.commonsdk.base.BaseFragment;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CircleMyPostFragment extends BaseFragment implements View.OnClickListener, PostFeedView {
    private ImageView noResultImage;
    private TextView noResultText;
    private LinearLayout noResultLine;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private PostAdapter postAdapter;
    /**
     * The list handed to PostAdapter. The code changes this list in place and then notifies the
     * adapter, so the two stay in step.
     */
    private List<Post> posts;

    private Handler handler = new Handler();
    /**
     * Set true only by initData and cleared by every result or failure callback. refreshPosts
     * skips its own load while this is true, so it never overlaps the first load.
     */
    private boolean isLoading = false;
    /**
     * True when the next result should replace the list, false when it should be appended. A
     * refresh sets it true and a load-more sets it false.
     */
    private boolean isRefresh;
    /**
     * Index of the next page to request. It is reset to 0 on refresh and advanced in showFeedPosts
     * only when a non-empty page arrives, so an empty or failed load-more asks for the same page
     * again next time.
     */
    private int page;
    private ConstraintLayout networkErrorLayout;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createPresenter4 so that the presenter is a MyPostsPresenter, matching the
        // PresenterAction<MyPostsPresenter> callbacks used by loadPage and refreshPostAt.
        return createPresenter4();
    }

    protected MyPostsPresenter createPresenter4() {
        return new MyPostsPresenter();
    }

    public static CircleMyPostFragment newInstance() {
        Bundle args = new Bundle();
        CircleMyPostFragment fragment = new CircleMyPostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(CircleResources.layout.circle_frament_circle_my_post, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a bottom gap of the divider dimension under every item. No visible divider
                // is drawn.
                outRect.set(0, 0, 0,
                        getResources().getDimensionPixelOffset(
                                CircleResources.dimen.circle_post_recyclerview_divider_height)
                );
            }
        });
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Turning off change animations lets notifyItemChanged, used for likes and forwards,
        // rebind a row in place without a cross-fade.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Skips the refresh while the layout's isLoading() check is true, so a refresh does not
                // start while another is under way.
                if (!CircleMyPostFragment.this.refreshLayout.isLoading()) {
                    // 刷新帖子也要延迟刷新
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Starts again from page 0 in replace mode. The refresh spinner is
                            // finished at once rather than when the result arrives, and
                            // setNoMoreData(false) re-enables load-more after an earlier
                            // end-of-data state.
                            isRefresh = true;
                            page = 0;
                            loadPage(page);
                            CircleMyPostFragment.this.refreshLayout.finishRefresh(0);
                            CircleMyPostFragment.this.refreshLayout.setNoMoreData(false);
                        }
                    }, 500);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Append mode, asking for the current value of page, which showFeedPosts
                        // has already advanced past the pages shown.
                        isRefresh = false;
                        loadPage(page);
                        CircleMyPostFragment.this.refreshLayout.finishLoadMore(0);
                    }
                }, 500);
            }
        });

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setEnableAutoLoadMore(true);

        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {  // refresh and load more only at the list's scroll bounds
            @Override
            public boolean canRefresh(View content) {
                // Pull-to-refresh is allowed only when the list is scrolled fully to its top.
                return null != recyclerView && recyclerView.computeVerticalScrollOffset() == 0;
            }

            @Override
            public boolean canLoadMore(View content) {
                if (null != recyclerView) {
                    // Load-more is allowed only when the content fills the view and the visible
                    // window reaches the end of the scroll range. For example, a range of 2000, an
                    // offset of 1200 and an extent of 800 give 2000 <= 2000, so loading more is
                    // allowed.
                    int fullElement = recyclerView.computeVerticalScrollRange();
                    int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                    int computeVerticalScrollExtent = recyclerView.computeVerticalScrollExtent();
                    if (recyclerView.getHeight() <= fullElement
                            && fullElement <= computeVerticalScrollOffset + computeVerticalScrollExtent) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The first load goes in replace mode, with isLoading set so that a refreshPosts call
        // before the result arrives does not start a second load.
        isRefresh = true;
        isLoading = true;
        loadPage(0);
    }

    private void initViews(View rootView) {
        refreshLayout = rootView.findViewById(CircleResources.id.refreshLayout);
        recyclerView = rootView.findViewById(CircleResources.id.recycle_result);
        noResultLine = rootView.findViewById(CircleResources.id.no_result_line);
        noResultImage = rootView.findViewById(CircleResources.id.no_result_drawable);
        noResultText = rootView.findViewById(CircleResources.id.no_result_text);
        // Created here, before any load can run, because showFeedPosts reads its size even when
        // the adapter does not exist yet.
        posts = new ArrayList<>();

        noResultImage.setBackground(getResources().getDrawable(CircleResources.drawable.no_data_post));
        noResultText.setText(getString(CircleResources.string.circle_no_data_post));
        networkErrorLayout = rootView.findViewById(CircleResources.id.post_network_error_layout);

        networkErrorLayout.findViewById(CircleResources.id.network_error_btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeated taps on this same reload button.
                if (ViewClickDebouncer.isFastClickView(v))
                    return;
                refreshLayout.setVisibility(View.VISIBLE);
                // Showing the layout before calling autoRefresh() lets the refresh run on a visible view
                // after a network error.
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

    private void loadPage(final int page) {
        // The page parameter, not the field, is captured by the callback, so later changes to the
        // field do not alter a request that is already queued.
        runWithPresenter(new PresenterAction<MyPostsPresenter>() {
            @Override
            public void accept(MyPostsPresenter presenter) {
                presenter.loadMyPosts(page);
            }
        });
    }

    @Override
    public void showFeedPosts(List<Post> posts) {
        // Any result means the network is back, so the error layout is swapped for the list.
        if (networkErrorLayout.getVisibility() != View.GONE) {
            networkErrorLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
        if (posts == null || posts.size() == 0) {
            //无数据布局
            if (isRefresh) {
                recyclerView.setVisibility(View.GONE);
                noResultLine.setVisibility(View.VISIBLE);
            }
        } else {
            networkErrorLayout.setVisibility(View.GONE);
            noResultLine.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Index where appended posts will start, taken before the list changes. For example,
            // 10 existing posts plus 10 new ones give notifyItemRangeInserted(10, 10).
            final int currentPosition = this.posts.size();
            if (isRefresh) {
                this.posts.clear();
                this.posts.addAll(posts);
                if (postAdapter == null) {
                    // The adapter is created on the first non-empty result. Before that,
                    // attachPresenter uses its absence to tell whether any list has been shown
                    // yet.
                    postAdapter = new PostAdapter(getActivity(), 5, this.posts, new PostAdapter.OnPostActionListener() {
                        @Override
                        public void onPostStateChanged(int position, Post post, boolean isCommenting, boolean isLiked) {
                            PostDetailActivity.launchWithOptions(CircleMyPostFragment.this.getActivity(), post.id,
                                    true, isLiked
                            );
                        }

                        @Override
                        public void onPostComment(int position, Post post, Comment comment) {

                        }

                        @Override
                        public void onPostClick(int position, Post post) {

                        }

                        @Override
                        public void onPostLongClick(int position, Post post) {
                            // Request code 11 brings the forward result back into
                            // onActivityResult, which passes it to refreshPostAt.
                            CirclePersonInfoActivity.forwardPost(CircleMyPostFragment.this.getActivity(), post, position, 11);
                        }

                        @Override
                        public void onPostLikeChanged(int position, Post post) {

                        }

                        @Override
                        public void onPostAction(int postId, Post post, int action) {
                            LikeDetailActivity.startForPost(CircleMyPostFragment.this.getActivity(), post, action);
                        }

                        @Override
                        public void onPostMenuAction(int position, Post post, int action) {
                            CircleAlbumPreviewActivity.previewPostAlbum(CircleMyPostFragment.this.getActivity(), post, action, true);
                        }
                    });
                    recyclerView.setAdapter(postAdapter);
                } else {
                    // A refresh replaces every row, so the whole data set is redrawn.
                    postAdapter.notifyDataSetChanged();
                }
            } else {
                this.posts.addAll(posts);
                if (postAdapter == null) {
                    postAdapter = new PostAdapter(getActivity(), 5, this.posts, new PostAdapter.OnPostActionListener() {
                        @Override
                        public void onPostStateChanged(int position, Post post, boolean isCommenting, boolean isLiked) {
                            PostDetailActivity.launchWithOptions(CircleMyPostFragment.this.getActivity(), post.id,
                                    true, isLiked
                            );
                        }

                        @Override
                        public void onPostComment(int position, Post post, Comment comment) {

                        }

                        @Override
                        public void onPostClick(int position, Post post) {

                        }

                        @Override
                        public void onPostLongClick(int position, Post post) {
                            CirclePersonInfoActivity.forwardPost(CircleMyPostFragment.this.getActivity(), post, position, 11);
                        }

                        @Override
                        public void onPostLikeChanged(int position, Post post) {

                        }

                        @Override
                        public void onPostAction(int postId, Post post, int action) {
                            LikeDetailActivity.startForPost(CircleMyPostFragment.this.getActivity(), post, action);
                        }

                        @Override
                        public void onPostMenuAction(int position, Post post, int action) {
                            CircleAlbumPreviewActivity.previewPostAlbum(CircleMyPostFragment.this.getActivity(), post, action, true);
                        }
                    });
                    recyclerView.setAdapter(postAdapter);
                } else postAdapter.notifyItemRangeInserted(currentPosition, posts.size());
            }
            // Counts one more page loaded. This happens only in the non-empty branch.
            page++;
        }
        isLoading = false;
    }

    @Override
    public void showFeedTab(int code) {
        // Any error code other than 429 shows the "system busy" toast. Code 429 only clears
        // isLoading.
        if (code != 429) {
            ToastUtils.showToast(getActivity(), getString(CircleResources.string.circle_system_busy));
        }
        isLoading = false;
    }

    @Override
    public void attachPresenter() {
        // Stops both spinners. The full error layout is shown only if no list has ever been shown;
        // otherwise the existing posts stay visible and a toast reports the error.
        refreshLayout.finishRefresh(0);
        refreshLayout.finishLoadMore(0);
        if (postAdapter == null) {
            refreshLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showToast(getActivity(), getString(CircleResources.string.circle_net_error));
        }
        isLoading = false;
    }

    @Override
    public void onFeedPostChanged(long postId, int position) {
        if (postAdapter == null || posts.get(position) == null) {
            return;
        }
        // Increments the forward count of the post at the given position and redraws just that
        // row.
        posts.get(position).feedback.forwards++;
        postAdapter.notifyItemChanged(position);
    }

    public void refreshPosts() {
        networkErrorLayout.setVisibility(View.GONE);
        noResultLine.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
        recyclerView.scrollToPosition(0);
        // Resets to replace mode from page 0. If the first load is still pending, no new load
        // starts and that pending result will replace the list.
        isRefresh = true;
        page = 0;
        if (!isLoading) {
            loadPage(0);
        }
    }

    public void detachPresenter() {
        networkErrorLayout.setVisibility(View.GONE);
        noResultLine.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
        recyclerView.scrollToPosition(0);
        // autoRefresh runs the refresh listener, so the reload happens after the same 500 ms delay
        // as a manual pull.
        refreshLayout.autoRefresh();
    }

    // 转发帖子之后调用
    public void refreshPostAt(final int position, final long postId) {
        // Position -1 and id 0 are the defaults onActivityResult uses when the extras are missing,
        // so a result without them does nothing.
        if (position == -1 || postId == 0) {
            return;
        }
        runWithPresenter(new PresenterAction<MyPostsPresenter>() {
            @Override
            public void accept(MyPostsPresenter presenter) {
                presenter.forwardPost(postId, position);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 6 is checked before any request code, so it triggers a full reload whatever
        // screen returned it.
        if (resultCode == 6) {
            refreshPosts();
        } else if (requestCode == 11) {
            if (data != null) {
                refreshPostAt(data.getIntExtra("position", -1),
                        data.getLongExtra("postId", 0)
                );
            }
        } else if (requestCode == 1794) {
            if (resultCode == Activity.RESULT_OK) {
                // Copies only the feedback of the edited post into the matching entry, leaving the
                // rest of that post as it is.
                Post edited = data.getParcelableExtra("post");
                if (edited != null) {
                    int position = -1;
                    for (Post post : posts) {
                        if (post.id == edited.id) {
                            position = posts.indexOf(post);
                            post.feedback = edited.feedback;
                            break;
                        }
                    }
                    if (position != -1) {
                        if (postAdapter != null) {
                            postAdapter.notifyItemChanged(position);
                        }
                    }
                }
            } else if (resultCode == 28705) {
                // Removes the post with the returned id. A missing id (-1) or an id not in the
                // list does nothing.
                long postId = data.getLongExtra("post_id", -1);
                if (postId == -1) {
                    return;
                }
                int position = -1;
                for (Post post : posts) {
                    if (post.id == postId) {
                        position = posts.indexOf(post);
                        break;
                    }
                }
                if (position == -1) {
                    return;
                }
                posts.remove(position);
                if (postAdapter != null) {
                    postAdapter.notifyItemRemoved(position);
                    // Rebinds the rows after the removed one so their positions match. For
                    // example, removing index 1 from 5 posts leaves 4, so rows 1 to 3 are rebound.
                    postAdapter.notifyItemRangeChanged(position, posts.size() - position);
                }
            }
        } else if (requestCode == 1796) {
            if (resultCode == Activity.RESULT_OK) {
                long postId = data.getLongExtra("post_id", -1);
                Feedback feedback = data.getParcelableExtra("feekback");
                if (posts == null || posts.isEmpty()) {
                    return;
                }
                int position = -1;// 表示没有找到需要修改的帖子
                for (Post post : posts) {
                    if (post.id == postId) {
                        position = posts.indexOf(post);
                        // Replaces the whole feedback object of the matching post with the
                        // returned one.
                        post.feedback = feedback;
                        break;
                    }
                }
                if (position != -1) {
                    postAdapter.notifyItemChanged(position);
                }
            }
        } else if (requestCode == 1798) {
            if (resultCode == Activity.RESULT_OK) {
                long postId = data.getLongExtra("post_id", -1);
                Feedback feedback = data.getParcelableExtra("feekback");
                if (posts == null || posts.isEmpty()) {
                    return;
                }
                int position = -1;// 表示没有找到需要修改的帖子
                for (Post post : posts) {
                    if (post.id == postId) {
                        position = posts.indexOf(post);
                        // Copies only the like fields into the existing feedback, so other counts
                        // such as forwards keep their current values.
                        post.feedback.myLike = feedback.myLike;
                        post.feedback.likes = feedback.likes;
                        post.feedback.dislikes = feedback.dislikes;
                        break;
                    }
                }
                if (position != -1) {
                    postAdapter.notifyItemChanged(position);
                }
            }
        }
    }
}
