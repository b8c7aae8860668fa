/*
 * Shows one tab of circle posts, chosen by the postType argument, in a pull-to-refresh layout
 * around a RecyclerView whose adapter shares the fragment's posts list. initData wires refresh and
 * load-more to loadPosts, which asks the PostListPresenter for followed, recommended or extension
 * posts; list results come back through the view callbacks showPosts, appendPosts and
 * showRecommendPosts, which merge them into posts, build the PostAdapter on the first data and
 * advance pageIndex. For postType 1 the list is also kept in a LitePal database selected by the
 * current account: cached rows are shown at start, new pages are saved, and counter changes are
 * written back. Results from detail, forward and like screens arrive in onActivityResult and patch
 * the matching post in place, while comments go through a separate PostPresenter with a progress
 * dialog fed by progressHandler.
 */
package com.miritor.passionet.circle.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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

import com.miritor.passionet.circle.CircleManager;
import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.Feedback;
import com.miritor.passionet.circle.bean.LikeUser;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.comment.PostListPresenter;
import com.miritor.passionet.circle.comment.PostPresenter;
import com.miritor.passionet.circle.view.contract.PostDetailView;
import com.miritor.passionet.circle.view.contract.PostListView;
import com.miritor.passionet.circle.dialog.CommentInputDialog;
import com.miritor.passionet.circle.request.UnfollowRightPostReq;
import com.miritor.passionet.circle.response.GetPostLikeUserRes;
import com.miritor.passionet.circle.response.LikeRes;
import com.miritor.passionet.circle.response.PostDetailRes;
import com.miritor.passionet.circle.storage.PostConverter;
import com.miritor.passionet.circle.view.popup.PostRightDialog;
import com.miritor.passionet.circle.view.activity.CircleAlbumPreviewActivity;
import com.miritor.passionet.circle.view.activity.CirclePersonInfoActivity;
import com.miritor.passionet.circle.view.activity.LikeDetailActivity;
import com.miritor.passionet.circle.view.activity.PostDetailActivity;
import com.miritor.passionet.circle.view.adapter.PostAdapter;
import com.miritor.passionet.circle.view.widget.FullyLinearLayoutManager;
import com.miritor.passionet.circle.view.widget.comment.CommentInputCallback;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BaseFragment;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.PbProgressDialog;
import com.miritor.passionet.commonsdk.dbtable.FeedbackTable;
import com.miritor.passionet.commonsdk.dbtable.PostTable;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class CircleIndexChildFragment extends BaseFragment implements View.OnClickListener, PostListView, PostDetailView, CommentInputCallback {

    /**
     * Argument key under which newInstance stores postType and onCreate reads it back.
     */
    private static final String KEY_POST_TYPE = "post_type";

    /**
     * Selects the loader in loadPosts (0 followed, 1 recommended, 2 extension) and gates all
     * database caching; it stays 0 when the fragment has no arguments.
     */
    private int postType;
    /**
     * Separate presenter used only to send comments; it is attached in onCreate and its results
     * come back through sendCommentOnPostResult.
     */
    private PostPresenter commentSender;
    /**
     * Progress dialog shown while a comment uploads; null whenever none is showing, and only
     * togglePublishDialog creates or clears it.
     */
    private PbProgressDialog publishDialog;
    /**
     * Last comment input dialog opened, kept so a successful send can release and dismiss it and
     * so activity results can be forwarded to it.
     */
    private CommentInputDialog commentDialog;

    private SmartRefreshLayout refreshLayout;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment;
     * postDelayed with 0 on it defers work until the current callback has returned.
     */
    private Handler handler = new Handler();
    private RecyclerView recyclerView;
    private LinearLayout noResultLayout;
    private LinearLayout rootLayout;

    private ImageView noResultImage;
    private TextView noResultText;

    private FullyLinearLayoutManager layoutManager;
    /**
     * Page number handed to loadPosts; a refresh resets it to 0 and each non-empty list result
     * adds one, so after a load it holds the next page to ask for.
     */
    private int pageIndex;
    /**
     * True when the pending load should fill the list from the top (first load or pull refresh),
     * false for load-more; the result callbacks read it to choose between replacing and appending,
     * and to decide whether an empty result shows the empty state.
     */
    private boolean refreshing;
    private PostAdapter adapter;
    /**
     * The one list shared with the adapter; it is created in bindViews and only changed in place,
     * followed by an adapter notification, so the adapter never holds a stale copy.
     */
    private List<Post> posts;
    /**
     * Set by scrollToItem when the target lies below the visible range.
     */
    private boolean scrollPending = false;

    private ConstraintLayout networkErrorLayout;

    /**
     * Delegates to createPresenter2, so the base presenter is a PostListPresenter, the type that
     * loadPosts and refreshPostAt expect in runWithPresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createPresenter2();
    }

    /**
     * Stores postType in the argument bundle, which the framework restores with the fragment, so
     * the tab type survives recreation.
     */
    public static CircleIndexChildFragment newInstance(int postType) {
        Bundle args = new Bundle();
        args.putInt(KEY_POST_TYPE, postType);
        CircleIndexChildFragment fragment = new CircleIndexChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads postType and attaches commentSender before any view exists, so comment results can
     * reach this fragment from the start.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        if (arg != null) {
            postType = arg.getInt(KEY_POST_TYPE);
        }

        commentSender = new PostPresenter();
        commentSender.attachPostView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(CircleResources.LayoutRes.circle_index_fragment_child, container, false);

        // Fills every view field and creates posts; initData and all result callbacks dereference
        // these fields.
        bindViews(view);

        return view;
    }

    protected PostListPresenter createPresenter2() {
        return new PostListPresenter();
    }

    /**
     * Receives comment upload progress as a boxed Float in msg.obj (this handler is passed to
     * submitComment) and forwards it to publishDialog; messages with a null obj, or that arrive
     * after the dialog was cleared, are dropped.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                float progress = (float) msg.obj;
                if (publishDialog != null) {
                    publishDialog.setProgress(progress);
                }
            }
        }
    };

    /**
     * Sets up the list, the refresh and load-more behaviour and the first load; for postType 1 it
     * shows cached rows from the database when there are any, otherwise every type asks the
     * presenter for page 0.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        layoutManager = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Adds a bottom gap of the divider dimension under every item, which gives the spacing
        // between posts.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0,
                        0,
                        0,
                        getResources().getDimensionPixelOffset(CircleResources.Dimen.circle_post_recyclerview_divider_height));
            }
        });

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        refreshLayout.setEnableLoadMore(true);
        // A pull refresh sets refreshing and page 0 before loading so the result replaces the list
        // from the top; finishRefresh(0) closes the header at once rather than waiting for the
        // result, and setNoMoreData(false) allows load-more again.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshing = true;
                        pageIndex = 0;
                        loadPosts(postType, pageIndex);
                        CircleIndexChildFragment.this.refreshLayout.finishRefresh(0);
                        CircleIndexChildFragment.this.refreshLayout.setNoMoreData(false);
                    }
                }, 0);
            }
        });
        // Load-more keeps pageIndex, which already holds the next page, and clears refreshing so
        // the result is appended; the footer is closed right after the request is issued.
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshing = false;
                        loadPosts(postType, pageIndex);
                        CircleIndexChildFragment.this.refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        // Refresh is allowed only when the list sits at the very top, and load-more only when the
        // content is at least as tall as the view and scrolled to its end. Example: height 1500,
        // range 3000, offset 1500, extent 1500 gives 1500 <= 3000 and 3000 <= 3000, so load-more
        // fires; a range of 1000 fails the first test, so a short list never triggers it.
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                return recyclerView != null && recyclerView.computeVerticalScrollOffset() == 0;
            }

            @Override
            public boolean canLoadMore(View content) {
                boolean bottom = false;
                if (recyclerView != null) {
                    int range = recyclerView.computeVerticalScrollRange();
                    int scrollOffset = recyclerView.computeVerticalScrollOffset();
                    int extend = recyclerView.computeVerticalScrollExtent();
                    bottom = (recyclerView.getHeight() <= range && range <= (scrollOffset + extend));
                }

                return bottom;
            }
        });

        // postType 1 cannot be pulled to refresh; it opens the account's database and either
        // fetches page 0 when no rows are cached or shows the cached rows.
        if (postType == 1) {
            refreshLayout.setEnableRefresh(false);

            // LitePal.use switches the global LitePal database to one derived from the current
            // account, so each account keeps its own cache; it has to run before the count and the
            // queries below.
            LitePal.use(LitePalDB.fromDefault(CircleManager.getInstance().getProvider().getAccount()));

            if (LitePal.count(PostTable.class) == 0) {//database is empty
                refreshing = true;
                loadPosts(postType, 0);
            } else {
                // Reading the cache is posted so it runs after initData returns.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rows come back highest id first; since showPosts saves each page from
                        // its last post to its first, the first post of the newest page has the
                        // highest id and leads the list.
                        List<PostTable> postTables = LitePal.order("id desc").find(PostTable.class);

                        if (postTables != null && postTables.size() != 0) {

                            // Clearing first makes the cached rows replace whatever posts already
                            // held.
                            posts.clear();

                            for (int i = 0; i < postTables.size(); i++) {
                                Post post = PostConverter.toPost(postTables.get(i));
                                posts.add(post);
                            }
                        }

                        // No cached rows after conversion: the empty placeholder is shown while
                        // there is no adapter yet, otherwise only a toast, so an existing list
                        // stays on screen.
                        if (posts != null && posts.size() != 0) {

                            if (adapter == null) {
                                // Same listener as the refresh path in showPosts. Long click opens
                                // forwarding with 9, one of the numbers onActivityResult checks
                                // before calling refreshPostAt.
                                adapter = new PostAdapter(getActivity(), 2, posts, new PostAdapter.OnPostActionListener() {
                                    @Override
                                    public void onPostStateChanged(int position, Post post, boolean onlyVIewComments, boolean focusCommentEntry) {
                                        PostDetailActivity.launchWithOptions(getActivity(), post.id, true, focusCommentEntry);
                                    }

                                    @Override
                                    public void onPostComment(int position, Post post, Comment comment) {

                                    }

                                    @Override
                                    public void onPostClick(int position, Post post) {

                                    }

                                    @Override
                                    public void onPostLongClick(int position, Post post) {
                                        CirclePersonInfoActivity.forwardPost(getActivity(), post, position, 9);
                                    }

                                    @Override
                                    public void onPostLikeChanged(int position, Post post) {

                                        // Copies all five counters, as strings, to the
                                        // FeedbackTable rows linked to the first cached PostTable
                                        // whose tag_id equals the post id; a post with no cached
                                        // row writes nothing.
                                        if (postType == 1) {

                                            List<PostTable> postTables = LitePal.where("tag_id=?", String.valueOf(post.id)).find(PostTable.class);

                                            if (postTables != null && !postTables.isEmpty()) {

                                                ContentValues values = new ContentValues();
                                                values.put("forwards", String.valueOf(post.feedback.forwards));
                                                values.put("comments", String.valueOf(post.feedback.comments));
                                                values.put("likes", String.valueOf(post.feedback.likes));
                                                values.put("dislikes", String.valueOf(post.feedback.dislikes));
                                                values.put("myLike", String.valueOf(post.feedback.myLike));
                                                // updateAll returns the number of rows changed,
                                                // which is only logged.
                                                int updateCount = LitePal.updateAll(FeedbackTable.class, values, "posttable_id=?", String.valueOf(postTables.get(0).getId()));
                                                LogUtil.logDebug("updatedatabase", String.valueOf(updateCount));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onPostAction(int position, Post post, int tag) {
                                        LikeDetailActivity.startForPost(getActivity(), post, tag);
                                    }

                                    @Override
                                    public void onPostMenuAction(int position, Post post, int indx) {
                                        CircleAlbumPreviewActivity.previewPostAlbum(getActivity(), post, indx, true);
                                    }
                                });
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (adapter == null) {
                                recyclerView.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.VISIBLE);
                                noResultImage.setBackground(getResources().getDrawable(CircleResources.Drawable2.no_data_follow));
                                noResultText.setText(getString(CircleResources.StringRes2.circle_no_data_public_post));
                            } else {
                                ToastUtils.showToast(getActivity(),getString(CircleResources.StringRes2.circle_no_data_public_post_toast));
                            }
                        }
                    }
                }, 0);

            }


        } else {
            // Types other than 1 load page 0 straight away and keep pull refresh enabled.
            refreshing = true;
            loadPosts(postType, 0);
            refreshLayout.setEnableRefresh(true);
        }
    }

    /**
     * Brings the item at toScrollTo to the top when it is on screen, else jumps to it. Example:
     * with items 3 to 7 visible, target 5 is child 5 - 3 = 2 (children are laid out in adapter
     * order from the first visible item), and scrolling by its top puts it at the top; target 1 or
     * 10 goes through scrollToPosition, and only the case below the visible range sets
     * scrollPending.
     */
    private void scrollToItem(int toScrollTo) {
        int firstItemPos = layoutManager.findFirstVisibleItemPosition();
        int lastItemPos = layoutManager.findLastVisibleItemPosition();
        if (toScrollTo <= firstItemPos) {
            recyclerView.scrollToPosition(toScrollTo);
        } else if (toScrollTo <= lastItemPos) {
            final View toScrollView = recyclerView.getChildAt(toScrollTo - firstItemPos);
            int top = toScrollView.getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(toScrollTo);
            scrollPending = true;
        }
    }

    /**
     * Besides binding views, this creates the posts list, which the adapter later shares. The
     * reload button ignores rapid repeat taps, makes the refresh layout visible again and calls
     * autoRefresh, which runs the same onRefresh listener as a pull.
     */
    private void bindViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(CircleResources.Id.child_root_index);
        refreshLayout = (SmartRefreshLayout) view.findViewById(CircleResources.Id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(CircleResources.Id.recycle_result);
        noResultLayout = (LinearLayout) view.findViewById(CircleResources.Id.no_result_line);
        noResultImage = (ImageView) view.findViewById(CircleResources.Id.no_result_drawable);
        noResultText = (TextView) view.findViewById(CircleResources.Id.no_result_text);
        posts = new ArrayList<Post>();

        networkErrorLayout = (ConstraintLayout) view.findViewById(CircleResources.Id.post_network_error_layout);
        networkErrorLayout.findViewById(CircleResources.Id.network_error_btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewClickDebouncer.isFastClickView(v)) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.autoRefresh();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Maps postType to a presenter call; only followed and extension loads take a page,
     * recommended always loads without one, and any other type requests nothing.
     */
    private void loadPosts(int type, int page) {
        switch (type) {
            case 0:
                runWithPresenter(new PresenterAction<PostListPresenter>() {
                    @Override
                    public void accept(@Nullable PostListPresenter presenter) {
                        presenter.loadFollowed(page);
                    }
                });
                break;
            case 1:
                runWithPresenter(new PresenterAction<PostListPresenter>() {
                    @Override
                    public void accept(@Nullable PostListPresenter presenter) {
                        presenter.loadRecommended();
                    }
                });
                break;
            case 2:
                runWithPresenter(new PresenterAction<PostListPresenter>() {
                    @Override
                    public void accept(@Nullable PostListPresenter presenter) {
                        presenter.loadExtension(page);
                    }
                });
                break;
        }
    }


    /**
     * Records the current time under the key refreshIfStale reads, then hides the network error
     * view. An empty result shows the empty state (or a toast once a list exists) only while
     * refreshing; an empty load-more changes nothing and leaves pageIndex as it is.
     */
    @Override
    public void showPosts(final List<Post> postList) {
        LoginPrefs.putValue("circle_public_is_new_refresh_date", System.currentTimeMillis());

        if (networkErrorLayout.getVisibility() != View.GONE) {
            networkErrorLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }


        if (postList == null || postList.size() == 0) {
            if (refreshing) {
                if (adapter == null) {
                    recyclerView.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                    noResultImage.setBackground(getResources().getDrawable(CircleResources.Drawable2.no_data_follow));
                    noResultText.setText(getString(CircleResources.StringRes2.circle_no_data_public_post));
                } else {
                    ToastUtils.showToast(getActivity(), getString(CircleResources.StringRes2.circle_no_data_public_post_toast));
                }
            }
        } else {
            networkErrorLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            int startPos = posts.size();

            // Saving is posted so it runs after this callback. Posts are saved from last to first,
            // which gives the first post of the page the highest row id and keeps the id desc read
            // order matching the page order; the database is selected for the account before each
            // save and before trimPosts.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = postList.size() - 1; i >= 0; i--) {
                        Post post = postList.get(i);
                        LitePal.use(LitePalDB.fromDefault(CircleManager.getInstance().getProvider().getAccount()));
                        PostConverter.toPostTable(post).save();

                    }

                    LitePal.use(LitePalDB.fromDefault(CircleManager.getInstance().getProvider().getAccount()));
                    PostConverter.trimPosts();
                }
            }, 0);

            // Only a refresh puts the page into posts; a load-more result is saved to the database
            // and advances pageIndex without changing the list.
            if (refreshing) {

                // Inserting at index 0 puts the new page above the rows already shown. Example: 5
                // cached posts plus a 10-post page gives 15 entries, with the new page at
                // positions 0 to 9.
                posts.addAll(0, postList);

                if (adapter == null) {
                    adapter = new PostAdapter(getActivity(), 2, posts, new PostAdapter.OnPostActionListener() {
                        @Override
                        public void onPostStateChanged(int position, Post post, boolean onlyVIewComments, boolean focusCommentEntry) {
                            PostDetailActivity.launchWithOptions(getActivity(), post.id, true, focusCommentEntry);
                        }

                        @Override
                        public void onPostComment(int position, Post post, Comment comment) {

                        }

                        @Override
                        public void onPostClick(int position, Post post) {

                        }

                        @Override
                        public void onPostLongClick(int position, Post post) {
                            CirclePersonInfoActivity.forwardPost(getActivity(), post, position, 9);
                        }

                        @Override
                        public void onPostLikeChanged(int position, Post post) {
                            if (postType == 1) {

                                List<PostTable> postTables = LitePal.where("tag_id=?", String.valueOf(post.id)).find(PostTable.class);

                                if (postTables != null && !postTables.isEmpty()) {

                                    ContentValues values = new ContentValues();
                                    values.put("forwards", String.valueOf(post.feedback.forwards));
                                    values.put("comments", String.valueOf(post.feedback.comments));
                                    values.put("likes", String.valueOf(post.feedback.likes));
                                    values.put("dislikes", String.valueOf(post.feedback.dislikes));
                                    values.put("myLike", String.valueOf(post.feedback.myLike));
                                    int updateCount = LitePal.updateAll(FeedbackTable.class, values, "posttable_id=?", String.valueOf(postTables.get(0).getId()));
                                    LogUtil.logDebug("updatedatabase", String.valueOf(updateCount));
                                }
                            }
                        }

                        @Override
                        public void onPostAction(int position, Post post, int tag) {
                            LikeDetailActivity.startForPost(getActivity(), post, tag);
                        }

                        @Override
                        public void onPostMenuAction(int position, Post post, int indx) {
                            CircleAlbumPreviewActivity.previewPostAlbum(getActivity(), post, indx, true);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            // Advances to the next page only after a non-empty result.
            pageIndex++;
        }
    }

    /**
     * Stops both spinners; with no adapter yet the list area is swapped for the network error
     * view, whose reload button retries, otherwise a busy toast keeps the current list visible.
     */
    @Override
    public void attachPresenter() {
        refreshLayout.finishRefresh(0);
        refreshLayout.finishLoadMore(0);

        if (adapter == null) {
            refreshLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showToast(getActivity(), getString(CircleResources.StringRes2.circle_system_busy));
        }


    }

    /**
     * Clears two preference flags, stamps the query time and asks the parent to update its dot
     * before merging the page. Refresh replaces the list and load-more appends with a range
     * insert; this adapter, in mode 1, also handles comments, the follow menu and forwarding with
     * 8.
     */
    @Override
    public void appendPosts(List<Post> posts) {
        LoginPrefs.putValue("circle_follow_is_new", "0");
        LoginPrefs.putValue("circle_float_is_new", "0");
        LoginPrefs.putValue("circle_float_is_new_query_date", DateTimeUtils.formatDateTime(System.currentTimeMillis()));

        // The cast requires the parent fragment, when there is one, to be a CircleIndexFragment.
        if (getParentFragment() != null) {
            ((CircleIndexFragment) getParentFragment()).updateFollowDot();
        }

        if (networkErrorLayout.getVisibility() != View.GONE) {
            networkErrorLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }


        // Here posts is the parameter, which hides the field; the field is reached as this.posts.
        if (posts == null || posts.size() == 0) {
            if (refreshing) {
                recyclerView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
                noResultImage.setBackground(getResources().getDrawable(CircleResources.Drawable2.no_data_follow));
                noResultText.setText(getString(CircleResources.StringRes2.circle_no_data_follow));
            }
        } else {

            networkErrorLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // Size before appending. Example: 20 existing posts plus 10 new ones makes
            // notifyItemRangeInserted cover positions 20 to 29.
            int startPos = this.posts.size();

            // Clearing and refilling the same list object keeps the adapter's reference valid,
            // then a full notify redraws it.
            if (refreshing) {
                this.posts.clear();
                this.posts.addAll(posts);

                if (adapter == null) {
                    adapter = new PostAdapter(getActivity(), 1, this.posts, new PostAdapter.OnPostActionListener() {
                        @Override
                        public void onPostStateChanged(int position, Post post, boolean onlyVIewComments, boolean focusCommentEntry) {
                            PostDetailActivity.launchWithOptions(getActivity(), post.id, true, focusCommentEntry);
                        }

                        @Override
                        public void onPostComment(int position, Post post, Comment comment) {
                            // Opens the comment input for this post; the send result comes back
                            // through sendCommentOnPostResult.
                            showCommentDialog(position, post, comment);
                        }

                        @Override
                        public void onPostClick(int position, Post post) {
                            // Opens the follow menu for the post's author; confirming it may
                            // remove that author's posts from the list.
                            showPostRightDialog(post);
                        }

                        @Override
                        public void onPostLongClick(int position, Post post) {
                            CirclePersonInfoActivity.forwardPost(getActivity(), post, position, 8);
                        }

                        @Override
                        public void onPostLikeChanged(int position, Post post) {

                        }

                        @Override
                        public void onPostAction(int position, Post post, int tag) {
                            LikeDetailActivity.startForPost(getActivity(), post, tag);
                        }

                        @Override
                        public void onPostMenuAction(int position, Post post, int indx) {
                            CircleAlbumPreviewActivity.previewPostAlbum(getActivity(), post, indx, true);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

            } else {
                // Load-more appends after the current end, and only the new range is announced to
                // the adapter.
                this.posts.addAll(posts);
                if (adapter == null) {
                    adapter = new PostAdapter(getActivity(), 1, this.posts, new PostAdapter.OnPostActionListener() {
                        @Override
                        public void onPostStateChanged(int position, Post post, boolean onlyVIewComments, boolean focusCommentEntry) {
                            PostDetailActivity.launchWithOptions(getActivity(), post.id, true, focusCommentEntry);
                        }

                        @Override
                        public void onPostComment(int position, Post post, Comment comment) {
                            showCommentDialog(position, post, comment);
                        }

                        @Override
                        public void onPostClick(int position, Post post) {
                            showPostRightDialog(post);
                        }

                        @Override
                        public void onPostLongClick(int position, Post post) {
                            CirclePersonInfoActivity.forwardPost(getActivity(), post, position, 8);
                        }

                        @Override
                        public void onPostLikeChanged(int position, Post post) {

                        }

                        @Override
                        public void onPostAction(int position, Post post, int tag) {
                            LikeDetailActivity.startForPost(getActivity(), post, tag);
                        }

                        @Override
                        public void onPostMenuAction(int position, Post post, int indx) {
                            CircleAlbumPreviewActivity.previewPostAlbum(getActivity(), post, indx, true);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else {
                    // posts.size() is the parameter's size, the count of newly appended items
                    // starting at startPos.
                    adapter.notifyItemRangeInserted(startPos, posts.size());
                }
            }

            pageIndex++;

        }
    }

    /**
     * Same handling as attachPresenter: closes the spinners, then shows the network error view
     * with no adapter or a busy toast with one.
     */
    @Override
    public void showRefreshComplete() {
        refreshLayout.finishRefresh(0);
        refreshLayout.finishLoadMore(0);

        if (adapter == null) {
            refreshLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showToast(getActivity(), getString(CircleResources.StringRes2.circle_system_busy));
        }

    }

    /**
     * Same merge rules as appendPosts, but with adapter mode 3, forwarding with 10, the extension
     * empty state and no preference updates; comment, click and like callbacks do nothing here.
     */
    @Override
    public void showRecommendPosts(List<Post> posts) {

        if (networkErrorLayout.getVisibility() != View.GONE) {
            networkErrorLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }


        if (posts == null || posts.size() == 0) {
            if (refreshing) {
                recyclerView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
                noResultImage.setBackground(getResources().getDrawable(CircleResources.Drawable2.no_data_extension));
                noResultText.setText(getString(CircleResources.StringRes2.circle_no_data_extension));
            }

        } else {

            networkErrorLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Size before appending, used as the first inserted position for the non-refresh
            // update.
            int startPos = this.posts.size();

            // Refresh: the shared list is cleared and refilled, then fully redrawn.
            if (refreshing) {
                this.posts.clear();
                this.posts.addAll(posts);

                if (adapter == null) {
                    adapter = new PostAdapter(getActivity(), 3, this.posts, new PostAdapter.OnPostActionListener() {
                        @Override
                        public void onPostStateChanged(int position, Post post, boolean onlyVIewComments, boolean focusCommentEntry) {
                            PostDetailActivity.launchWithOptions(getActivity(), post.id, true, focusCommentEntry);
                        }

                        @Override
                        public void onPostComment(int position, Post post, Comment comment) {

                        }

                        @Override
                        public void onPostClick(int position, Post post) {

                        }

                        @Override
                        public void onPostLongClick(int position, Post post) {
                            CirclePersonInfoActivity.forwardPost(getActivity(), post, position, 10);
                        }

                        @Override
                        public void onPostLikeChanged(int position, Post post) {

                        }

                        @Override
                        public void onPostAction(int position, Post post, int tag) {
                            LikeDetailActivity.startForPost(getActivity(), post, tag);
                        }

                        @Override
                        public void onPostMenuAction(int position, Post post, int indx) {
                            CircleAlbumPreviewActivity.previewPostAlbum(getActivity(), post, indx, true);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

            } else {
                // Load-more: the page is appended and announced as a range starting at the old
                // size.
                this.posts.addAll(posts);
                if (adapter == null) {
                    adapter = new PostAdapter(getActivity(), 3, this.posts, new PostAdapter.OnPostActionListener() {
                        @Override
                        public void onPostStateChanged(int position, Post post, boolean onlyVIewComments, boolean focusCommentEntry) {
                            PostDetailActivity.launchWithOptions(getActivity(), post.id, true, focusCommentEntry);
                        }

                        @Override
                        public void onPostComment(int position, Post post, Comment comment) {

                        }

                        @Override
                        public void onPostClick(int position, Post post) {

                        }

                        @Override
                        public void onPostLongClick(int position, Post post) {
                            CirclePersonInfoActivity.forwardPost(getActivity(), post, position, 10);
                        }

                        @Override
                        public void onPostLikeChanged(int position, Post post) {

                        }

                        @Override
                        public void onPostAction(int position, Post post, int tag) {
                            LikeDetailActivity.startForPost(getActivity(), post, tag);
                        }

                        @Override
                        public void onPostMenuAction(int position, Post post, int indx) {
                            CircleAlbumPreviewActivity.previewPostAlbum(getActivity(), post, indx, true);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else {
                    // posts.size() is again the parameter's size, so the inserted range covers
                    // only the new items.
                    adapter.notifyItemRangeInserted(startPos, posts.size());
                }
            }

            pageIndex++;

        }
    }

    /**
     * Same error handling as attachPresenter and showRefreshComplete, with the busy toast.
     */
    @Override
    public void detachPresenter() {
        refreshLayout.finishRefresh(0);
        refreshLayout.finishLoadMore(0);

        if (adapter == null) {
            refreshLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showToast(getActivity(), getString(CircleResources.StringRes2.circle_system_busy));
        }

    }

    /**
     * Same error handling, but the toast reports a network error instead of a busy system.
     */
    @Override
    public void resolveView() {
        refreshLayout.finishRefresh(0);
        refreshLayout.finishLoadMore(0);

        if (adapter == null) {
            refreshLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showToast(getActivity(), getString(CircleResources.StringRes2.circle_net_error));
        }
    }

    @Override
    public void postLikeResult(boolean success, long postId, final int opType, LikeRes response) {

    }

    @Override
    public void getPostDetailResult(boolean success, final int loadPageType, PostDetailRes response) {

    }

    /**
     * Adds one to the forwards count of the post at position, ignoring postId, and redraws that
     * row; for postType 1 only the forwards column of its cached feedback row is written. position
     * must lie inside posts, since get is called before any bounds check.
     */
    @Override
    public void onPostLikeChanged(long postId, int position) {
        if (adapter != null && posts.get(position) != null) {
            posts.get(position).feedback.forwards += 1;
            adapter.notifyItemChanged(position);

            if (postType == 1) {

                List<PostTable> postTables = LitePal.where("tag_id=?", String.valueOf(posts.get(position).id)).find(PostTable.class);

                if (postTables != null && !postTables.isEmpty()) {

                    ContentValues values = new ContentValues();
                    values.put("forwards", String.valueOf(posts.get(position).feedback.forwards));
                    int updateCount = LitePal.updateAll(FeedbackTable.class, values, "posttable_id=?", String.valueOf(postTables.get(0).getId()));
                    LogUtil.logDebug("updatedatabase", String.valueOf(updateCount));
                }
            }
        }
    }

    @Override
    public void followResult(boolean success, long postId) {

    }

    @Override
    public void postDeleteSuccess() {

    }

    @Override
    public boolean handlePostDetailNotworkError() {
        return false;
    }

    @Override
    public void getPostLikeUserResult(boolean success, int loadPageType, GetPostLikeUserRes response) {

    }


    /**
     * The progress dialog is closed whether or not the send worked. On success the input dialog is
     * released and dismissed, and the first post whose id matches postId gets one more comment
     * count and the new comment appended, creating its comments list if needed; only that row is
     * redrawn, and an unknown postId redraws nothing.
     */
    @Override
    public void sendCommentOnPostResult(boolean success, long postId, Comment comment) {
        togglePublishDialog(false);

        if (success) {
            if (commentDialog != null) {
                commentDialog.releasePanel();
            }
            if (commentDialog != null) {
                commentDialog.dismiss();
            }

            if (posts != null && !posts.isEmpty()) {
                int posi = -1;
                for (Post post : posts) {

                    if (post.id == postId) {
                        // indexOf finds the position of this exact post, and the break stops after
                        // the first match.
                        posi = posts.indexOf(post);
                        post.feedback.comments++;
                        if (post.comments == null) {
                            post.comments = new ArrayList<>();
                        }
                        post.comments.add(comment);
                        break;
                    }
                }

                if (posi != -1) {
                    adapter.notifyItemChanged(posi);
                }
            }

        }
    }


    /**
     * Builds a new input dialog each time and stores it in commentDialog, passing the post and the
     * comment as parcelable arguments; its listener routes every event back into this fragment's
     * CommentInputCallback methods. The activity's framework FragmentManager is used, so the
     * fragment must be attached.
     */
    @SuppressLint("WrongConstant")
    private void showCommentDialog(int position, Post post, Comment comment) {

        commentDialog = new CommentInputDialog();
        Bundle args = new Bundle();
        args.putParcelable("post", post);
        args.putParcelable("comment", comment);
        commentDialog.setArguments(args);
        commentDialog.setListener(new CommentInputDialog.CommentInputListener() {

            @Override
            public void onPostSubmitted(Post post, Comment comment, String text, List<String> photos) {
                CircleIndexChildFragment.this.onPostCommentSubmitted(post, comment, text, photos);
            }

            @Override
            public void onCommentSubmitted(Comment post, Comment comment, String text, List<String> photos) {
                CircleIndexChildFragment.this.onCommentSubmitted(post, comment, text, photos);

            }

            @Override
            public void onCancel() {
                // A cancel is routed to onKeyboardShowRequested, which does nothing in this class.
                CircleIndexChildFragment.this.onKeyboardShowRequested();
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
                CircleIndexChildFragment.this.onAlbumVisibilityChanged(visible);
            }
        });
        commentDialog.show(getActivity().getFragmentManager(), "InputPanelDialog");
    }

    /**
     * Shows the progress dialog before sending so upload progress from progressHandler has
     * somewhere to go; sendCommentOnPostResult closes it. Nothing happens if commentSender is
     * null.
     */
    @Override
    public void onPostCommentSubmitted(Post post, @Nullable Comment commentPost, String content, List<String> photos) {
        if (commentSender != null) {
            togglePublishDialog(true);
            commentSender.submitComment(getActivity(), progressHandler, post, commentPost, content, photos);
        }
    }

    @Override
    public void onCommentSubmitted(Comment comment, @Nullable Comment commentTargetParent, String content, List<String> photos) {

    }

    @Override
    public void onKeyboardShowRequested() {

    }

    /**
     * While the album is open, needCheckVerify on the host is false, and it turns true again when
     * the album closes; hosts that are not a BaseActivity are left alone.
     */
    @Override
    public void onAlbumVisibilityChanged(boolean isAlbumVisible) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).needCheckVerify = !isAlbumVisible;
        }
    }


    /**
     * Every result is first offered to the open comment dialog. Codes 8, 9 and 10, the numbers the
     * three adapters pass to forwardPost, reload one post through refreshPostAt; 1794 merges a
     * returned post or removes a deleted one, 1796 replaces a post's feedback and 1798 copies its
     * like counters.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (commentDialog != null) {
            commentDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 8) {

            if (data != null) {
                // Missing extras fall back to -1 and 0, which make refreshPostAt return without
                // doing anything.
                int position = data.getIntExtra("position", -1);
                long postId = data.getLongExtra("postId", 0);
                refreshPostAt(position, postId);
            }

        } else if (requestCode == 9) {

            if (data != null) {
                int position = data.getIntExtra("position", -1);
                long postId = data.getLongExtra("postId", 0);
                refreshPostAt(position, postId);
            }

        } else if (requestCode == 10) {

            if (data != null) {
                int position = data.getIntExtra("position", -1);
                long postId = data.getLongExtra("postId", 0);
                refreshPostAt(position, postId);
            }

        } else if (requestCode == 1794) {
            if (resultCode == Activity.RESULT_OK) {

                Post thePost = data.getParcelableExtra("post");


                if (thePost != null) {
                    int posi = -1;

                    boolean needRefresh = false;

                    // Finds the first post whose id matches the returned post, takes over its
                    // feedback and saves it. For postType 1, a follower flag going from false to
                    // true sets needRefresh so the author's other posts are updated below.
                    for (Post post : posts) {

                        if (post.id == thePost.id) {
                            if (postType == 1) {
                                if (thePost.follower && !post.follower) {//followed this one, refresh the follow
                                    needRefresh = true;
                                }
                            }
                            posi = posts.indexOf(post);
                            post.feedback = thePost.feedback;


                            // For scope 0 the likeUsers list is kept in step with myLike, matching
                            // the current account by uuid. Example: with [A, B] and the current
                            // account C, myLike 1 gives [A, B, C]; with [A, C] any other myLike
                            // removes the first C and gives [A]. The returned comment list
                            // replaces the post's comments only when present.
                            if (post.scope == 0) {
                                if (post.feedback.myLike == 1) {
                                    LikeUser likeUser = new LikeUser();
                                    likeUser.uuid = CircleManager.getInstance().getProvider().getAccount();
                                    likeUser.nickName = CircleManager.getInstance().getProvider().getNickName();

                                    boolean addMe = true;
                                    if (post.likeUsers != null && !post.likeUsers.isEmpty()) {
                                        for (LikeUser lu : post.likeUsers) {

                                            if (lu.uuid.equals(likeUser.uuid)) {
                                                addMe = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (addMe) {
                                        if (post.likeUsers == null) {
                                            post.likeUsers = new ArrayList<>();
                                        }
                                        post.likeUsers.add(likeUser);
                                    }

                                } else {

                                    if (post.likeUsers != null && !post.likeUsers.isEmpty()) {
                                        for (Iterator<LikeUser> it = post.likeUsers.iterator(); it.hasNext(); ) {
                                            LikeUser user = it.next();
                                            if (user.uuid.equals(CircleManager.getInstance().getProvider().getAccount())) {
                                                it.remove();
                                                break;
                                            }
                                        }
                                    }
                                }



                                ArrayList<Comment> comments = data.getParcelableArrayListExtra("comment_list");
                                if (comments != null) {
                                    post.comments = comments;
                                }
                            }


                            // Writes the new counters to the cache; this does nothing unless
                            // postType is 1.
                            updateFeedbackInDb(post);



                            break;
                        }

                    }

                    // A new follow updates every non-anonymous post by the same account, and
                    // several rows may change, so the whole list is redrawn; otherwise only the
                    // matched row is.
                    if (needRefresh) {

                        for (Post post : posts) {

                            if (post.accId.equals(thePost.accId) && !post.anonymous) {
                                post.follower = true;
                            }
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }


                    } else if (posi != -1) {
                        if (adapter != null) {
                            adapter.notifyItemChanged(posi);
                        }
                    }
                }

            } else if (resultCode == 28705) {
                // A removed post is dropped from the list, then notifyItemRemoved and
                // notifyItemRangeChanged rebind the rows below with their new positions. Example:
                // removing position 3 of 10 leaves 9 posts, so positions 3 to 8 (9 - 3 = 6 items)
                // are rebound. For postType 1 the cached row is deleted even if the post is not in
                // the list.
                long postId = data.getLongExtra("post_id", -1);

                if (postId != -1) {

                    int posi = -1;

                    for (Post post : posts) {

                        if (post.id == postId) {
                            posi = posts.indexOf(post);
                            break;
                        }

                    }

                    if (posi != -1) {
                        posts.remove(posi);

                        if (adapter != null) {
                            adapter.notifyItemRemoved(posi);
                            adapter.notifyItemRangeChanged(posi, posts.size() - posi);
                        }
                    }

                    if (postType == 1) {
                        LitePal.deleteAll(PostTable.class, "tag_id=?", String.valueOf(postId));
                    }
                }
            }
        } else if (requestCode == 1796) {
            if (resultCode == Activity.RESULT_OK) {

                long postId = data.getLongExtra("post_id", -1);
                // Replaces the whole feedback object with the one returned under this key; the
                // like-user step below matches the 1794 branch, but comments stay as they are.
                Feedback feedback = data.getParcelableExtra("feekback");
                if (posts != null && !posts.isEmpty()) {
                    int posi = -1;
                    for (Post post : posts) {

                        if (post.id == postId) {
                            posi = posts.indexOf(post);
                            post.feedback = feedback; //set post feedback

                            if (post.scope == 0) {
                                if (post.feedback.myLike == 1) {
                                    LikeUser likeUser = new LikeUser();
                                    likeUser.uuid = CircleManager.getInstance().getProvider().getAccount();
                                    likeUser.nickName = CircleManager.getInstance().getProvider().getNickName();

                                    boolean addMe = true;
                                    if (post.likeUsers != null && !post.likeUsers.isEmpty()) {
                                        for (LikeUser lu : post.likeUsers) {

                                            if (lu.uuid.equals(likeUser.uuid)) {
                                                addMe = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (addMe) {
                                        if (post.likeUsers == null) {
                                            post.likeUsers = new ArrayList<>();
                                        }
                                        post.likeUsers.add(likeUser);
                                    }

                                } else {

                                    if (post.likeUsers != null && !post.likeUsers.isEmpty()) {
                                        for (Iterator<LikeUser> it = post.likeUsers.iterator(); it.hasNext(); ) {
                                            LikeUser user = it.next();
                                            if (user.uuid.equals(CircleManager.getInstance().getProvider().getAccount())) {
                                                it.remove();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }


                            updateFeedbackInDb(post);
                            break;
                        }

                    }

                    if (posi != -1) {
                        adapter.notifyItemChanged(posi);
                    }
                }

            }
        } else if (requestCode == 1798) {
            if (resultCode == Activity.RESULT_OK) {

                long postId = data.getLongExtra("post_id", -1);
                Feedback feedback = data.getParcelableExtra("feekback");
                if (posts != null && !posts.isEmpty()) {
                    int posi = -1;
                    for (Post post : posts) {

                        if (post.id == postId) {
                            posi = posts.indexOf(post);
                            // Only myLike, likes and dislikes are copied, so forwards and comments
                            // keep their current values; the current account is then removed from
                            // likeUsers whatever myLike is and whatever the scope.
                            post.feedback.myLike = feedback.myLike;
                            post.feedback.likes = feedback.likes;
                            post.feedback.dislikes = feedback.dislikes;

                            if (post.likeUsers != null && !post.likeUsers.isEmpty()) {
                                for (Iterator<LikeUser> it = post.likeUsers.iterator(); it.hasNext(); ) {
                                    LikeUser user = it.next();
                                    if (user.uuid.equals(CircleManager.getInstance().getProvider().getAccount())) {
                                        it.remove();
                                        break;
                                    }
                                }
                            }


                            updateFeedbackInDb(post);
                            break;
                        }

                    }

                    if (posi != -1) {
                        adapter.notifyItemChanged(posi);
                    }
                }

            }
        }
    }

    public void onPageLoaded(List<Post> posts) {
        if (posts != null && posts.size() >= 40) {

        }
    }

    /**
     * Restores the list views, jumps to the top and calls autoRefresh, which runs the onRefresh
     * listener and so reloads page 0 and replaces the list.
     */
    public void showLatestPosts() {
        networkErrorLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    /**
     * -1 and 0 are the fallbacks onActivityResult uses for missing extras, so such calls return
     * early; otherwise the presenter reloads the post by id and position.
     */
    public void refreshPostAt(int position, long postId) {
        if (position == -1 || postId == 0) {
            return;
        }

        runWithPresenter(new PresenterAction<PostListPresenter>() {
            @Override
            public void accept(@Nullable PostListPresenter presenter) {
                presenter.forwardPost(postId, position);
            }
        });
    }

    /**
     * Only postType 1 caches posts. The first PostTable whose tag_id equals the post id is looked
     * up, and its linked FeedbackTable rows get all five counters as strings; this uses whichever
     * database LitePal.use last selected.
     */
    private void updateFeedbackInDb(Post post) {

        if (postType == 1) {

            List<PostTable> postTables = LitePal.where("tag_id=?", String.valueOf(post.id)).find(PostTable.class);

            if (postTables != null && !postTables.isEmpty()) {

                ContentValues values = new ContentValues();
                values.put("forwards", String.valueOf(post.feedback.forwards));
                values.put("comments", String.valueOf(post.feedback.comments));
                values.put("likes", String.valueOf(post.feedback.likes));
                values.put("dislikes", String.valueOf(post.feedback.dislikes));
                values.put("myLike", String.valueOf(post.feedback.myLike));
                int updateCount = LitePal.updateAll(FeedbackTable.class, values, "posttable_id=?", String.valueOf(postTables.get(0).getId()));
                LogUtil.logDebug("updatedatabase", String.valueOf(updateCount));
            }

        }
    }


    /**
     * Showing always replaces any existing dialog with a new one; hiding resets, dismisses and
     * clears it, so progressHandler stops updating it, and hiding with no dialog does nothing.
     */
    private void togglePublishDialog(boolean shown) {
        if (shown) {
            if (publishDialog != null) {
                publishDialog.dismiss();
            }
            publishDialog = new PbProgressDialog();
            publishDialog.show(getActivity().getFragmentManager(), "publishComment");
        } else if (publishDialog != null) {
            publishDialog.reset();
            publishDialog.dismiss();
            publishDialog = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }


    /**
     * Passes the post's account id to the follow menu; on confirm, "0" removes that author's posts
     * in scopes 0, 2 and 9, "1" removes the scopes marked shielding in the returned unfollow list,
     * and any other value, including the default "2", changes nothing.
     */
    private void showPostRightDialog(Post post) {
        PostRightDialog dialog = new PostRightDialog();
        Bundle args = new Bundle();
        args.putString("accId", post.accId);
        dialog.setArguments(args);

        dialog.setListener(new PostRightDialog.PostRightDialogListener() {
            @Override
            public void onCancel(@NonNull Bundle result) {

            }

            @Override
            public void onConfirm(@NonNull Bundle result) {

                if (result != null) {
                    String DialogisFollow = result.getString("DialogisFollow", "2");
                    if (DialogisFollow.equals("0")) {
                        List<Integer> scopeList = new ArrayList<>();
                        scopeList.add(0);
                        scopeList.add(2);
                        scopeList.add(9);

                        removePostsInScopes(scopeList);
                    } else if (DialogisFollow.equals("1")) {
                        ArrayList<UnfollowRightPostReq> postReqs = result.getParcelableArrayList("unfollowList");

                        List<Integer> scopeList = new ArrayList<>();
                        for (UnfollowRightPostReq req : postReqs) {
                            if (req.shielding) {
                                scopeList.add(req.scope);
                            }
                        }

                        removePostsInScopes(scopeList);
                    }
                }


            }

            // Removes posts by the same account as the post the menu was opened for whose scope is
            // in scopeList, using the iterator so removal during the loop is allowed; the whole
            // list is then redrawn. Example: with scopes [0, 2, 9], that author's posts with
            // scopes 0, 1 and 9 leave only the scope 1 post. The database is not touched.
            private void removePostsInScopes(List<Integer> scopeList) {
                if (scopeList != null && !scopeList.isEmpty()) {
                    if (posts != null && !posts.isEmpty()) {
                        for (Iterator<Post> it = posts.iterator(); it.hasNext(); ) {
                            Post thePost = it.next();

                            if (thePost.accId.equals(post.accId)) {
                                if (scopeList.contains(thePost.scope)) {
                                    it.remove();
                                }
                            }
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        dialog.show(getActivity().getFragmentManager(), "postRightDialog");
    }

    /**
     * Reads the time showPosts last stamped; a missing value (0) counts as now, so nothing is
     * stale before the first result. Stale means more than 3600 * 1000 * 2 = 7,200,000 ms, two
     * hours, and only postType 1 then reloads through showLatestPosts.
     */
    public void refreshIfStale() {
        long lastRefreshDate = (long) LoginPrefs.getValue("circle_public_is_new_refresh_date", 0L);

        if (lastRefreshDate == 0) {
            lastRefreshDate = System.currentTimeMillis();
        }

        boolean diffTime = System.currentTimeMillis() - lastRefreshDate > 3600 * 1000 * 2;

        if (diffTime && postType == 1) {
            showLatestPosts();
        }
    }


}
