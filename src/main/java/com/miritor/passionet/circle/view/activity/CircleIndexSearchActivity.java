/*
 * Runs a keyword search over circle posts and shows the matches in a paged list with load-more.
 * The search box listener resets the page to 0 and asks the SearchPresenter for the first page.
 * Load-more asks for the current page after a 500 ms delay. Results arrive in showPostPage, which
 * replaces or appends to the shared posts list, builds the PostAdapter on the first non-empty page
 * and advances the page counter. onActivityResult patches entries of posts in place when child
 * screens return, then notifies the adapter for the changed rows.
 */
package com.miritor.passionet.circle.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.Feedback;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.comment.SearchPresenter;
import com.miritor.passionet.circle.view.contract.PostPageView;
import com.miritor.passionet.circle.view.adapter.PostAdapter;
import com.miritor.passionet.circle.view.widget.FullyLinearLayoutManager;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.widget.SearchBoxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CircleIndexSearchActivity extends BaseActivity implements View.OnClickListener, PostPageView {


    private SearchBoxView searchBoxView;

    private ImageView backIcon;

    private ImageView clearIcon;

    private TextView titleText;

    private TextView hintText;

    private LinearLayout headerLayout;

    private LinearLayout footerLayout;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView resultList;

    private LinearLayout noResultLayout;

    private ImageView noResultImage;

    private TextView noResultText;

    private PostAdapter adapter;

    /**
     * Index of the next page to request. It is reset to 0 by a new search and incremented by
     * showPostPage after each non-empty page, so page 0 there means the data answers a fresh
     * search.
     */
    private int page;

    /**
     * The same list instance is handed to PostAdapter, so every update in this class mutates it
     * and then calls a notify method instead of replacing it.
     */
    private List<Post> posts;

    /**
     * Created with the activity on the main thread, so load-more requests posted through it run on
     * that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to buildPresenter, which returns the concrete SearchPresenter type that every
        // ifPresenterAttached callback in this class is declared for.
        return buildPresenter();
    }

    @Override
    protected int layoutResId() {
        return CircleResources.LayoutRes.activity_circle_index_search;
    }

    @Override
    protected void initView() {
        searchBoxView = findViewById(CircleResources.Id.search_box_view);
        resultList = findViewById(CircleResources.Id.recycle_result);
        refreshLayout = findViewById(CircleResources.Id.refreshLayout);
        noResultImage = findViewById(CircleResources.Id.no_result_drawable);
        noResultText = findViewById(CircleResources.Id.no_result_text);
        noResultLayout = findViewById(CircleResources.Id.no_result_line);
        // The list is created here, before initData registers the listeners that read and clear
        // it.
        posts = new ArrayList<>();
    }

    @Override
    protected void initData() {

        searchBoxView.setOnSearchBoxListener(new SearchBoxView.OnSearchBoxListener() {
            @Override
            public void onTextChanged(Editable s) {
                // Clearing the box empties the shown results and hides the empty-state view, so no
                // stale rows stay under an empty query.
                if (TextUtils.isEmpty(s)) {
                    resultList.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                    if (posts != null) {
                        posts.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onSearch(final String keyword) {
                if (!TextUtils.isEmpty(keyword)) {
                    ifPresenterAttached(new PresenterRunnable<SearchPresenter>() {
                        @Override
                        public void run(SearchPresenter searchPresenter) {
                            // A new query clears the no-more-data flag left by the previous one
                            // and starts at page 0, which makes showPostPage replace posts rather
                            // than append to them.
                            refreshLayout.setNoMoreData(false);
                            page = 0;
                            searchPresenter.search(keyword, page);
                        }
                    });
                } else {
                    // An empty keyword never reaches the presenter; a hint toast is shown instead.
                    ToastUtils.showToast(CircleIndexSearchActivity.this, getResources().getString(CircleResources.StringRes2.circle_search_hint));
                }
            }

            @Override
            public void onCancel() {
                hideSoftInput();
                finish();
            }
        });
        resultList.setLayoutManager(new FullyLinearLayoutManager(this, FullyLinearLayoutManager.VERTICAL, false));
        resultList.addItemDecoration(new SimpleDividerDecoration(this));
        // Keeps up to 10 off-screen item views cached so scrolling back does not rebind them.
        resultList.setItemViewCacheSize(10);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // The next page is requested 500 ms after load-more fires, using the box text at
                // that moment and the current page. finishLoadMore is called right after search is
                // invoked, not when results arrive.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ifPresenterAttached(new PresenterRunnable<SearchPresenter>() {
                            @Override
                            public void run(SearchPresenter searchPresenter) {
                                searchPresenter.search(searchBoxView.getText(), page);
                            }
                        });
                        refreshLayout.finishLoadMore(0);
                    }
                }, 500);
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        // Half a second after setup, a Timer task asks the input method to show the soft keyboard
        // for the search input box.
        new Timer().schedule(new TimerTask() {
            public void run() {
                View inputBox = findViewById(CircleResources.Id.search_input_box);
                InputMethodManager imm = (InputMethodManager) inputBox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(findViewById(CircleResources.Id.search_input_box), 0);
            }
        }, 500);
    }

    protected SearchPresenter buildPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected int statusBarType() {
        return STATUS_BAR_TYPE_IMMERSION;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void showPostPage(List<Post> data) {
        resultList.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
        // No data and no adapter means nothing has ever been shown, so only the empty state
        // appears.
        if ((data == null || data.size() == 0) && adapter == null) {
            resultList.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
            return;
        } else if ((data == null || data.size() == 0) && adapter != null) {
            // On page 0 an empty reply means the new query found nothing, so the previous query's
            // rows are removed. On a later page it means the results ran out, and the list is kept
            // unchanged without advancing page.
            if (page == 0) {
                posts.clear();
                adapter.notifyDataSetChanged();
                resultList.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        // Page 0 replaces the list and later pages append. For example, a first reply of 10 posts
        // sets page from 0 to 1; load-more then requests page 1, and 5 more posts give 15 rows
        // with page at 2.
        if (page == 0) {
            posts.clear();
        }
        posts.addAll(data);
        if (adapter == null) {
            // The adapter is built lazily on the first non-empty page and bound to posts. Later
            // pages only need notifyDataSetChanged.
            adapter = new PostAdapter(this, 4, posts, new PostAdapter.OnPostActionListener() {
                @Override
                public void onPostStateChanged(int position, Post data, boolean isLike, boolean isComment) {//评论 转发监听
                    // Opens the post detail screen for this post id, passing isComment through.
                    PostDetailActivity.launchWithOptions(CircleIndexSearchActivity.this, data.id, true, isComment);
                }

                @Override
                public void onPostComment(int position, Post data, Comment comment) {
                }

                @Override
                public void onPostClick(int position, Post post) {
                }

                @Override
                public void onPostLongClick(int position, Post post) {//转发监听
                    // Request code 15 matches the forward branch of onActivityResult, which
                    // receives the position back.
                    CirclePersonInfoActivity.forwardPost(CircleIndexSearchActivity.this, post, position, 15);
                }

                @Override
                public void onPostLikeChanged(int position, Post post) {
                }

                @Override
                public void onPostAction(int position, Post post, int likeType) {//点赞或者踩监听
                    // Opens the like detail screen for the post with the chosen like type.
                    LikeDetailActivity.startForPost(CircleIndexSearchActivity.this, post, likeType);
                }

                @Override
                public void onPostMenuAction(int index, Post post, int image) {//查看大图监听
                    // Opens the album preview for the post starting at the given image.
                    CircleAlbumPreviewActivity.previewPostAlbum(CircleIndexSearchActivity.this, post, image, true);
                }
            });
            resultList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        page++;
    }

    @Override
    public void showPageEnd() {
        // Both refresh and load-more indicators are stopped. With no adapter the empty state is
        // shown; otherwise the existing rows stay and a busy toast appears.
        refreshLayout.finishRefresh(0);
        refreshLayout.finishLoadMore(0);
        if (adapter == null) {
            resultList.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showToast(this, getString(CircleResources.StringRes2.circle_system_busy));
        }
    }

    @Override
    public void onPostStateChanged(long postId, int position) {
        // The position argument is used as a list index into posts. A value outside 0..size-1
        // throws instead of being skipped.
        if (adapter != null && posts.get(position) != null) {
            // Increments the forward count of that post and redraws only its row.
            ++posts.get(position).feedback.forwards;
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 15) {//转发
            if (data == null) {
                return;
            }
            // Position and postId are checked against their -1 and 0 defaults, so a result missing
            // either extra is ignored before forwardPost is called.
            final int index = data.getIntExtra("position", -1);
            final long id = data.getLongExtra("postId", 0);
            if (index == -1 || id == 0) {
                return;
            }
            ifPresenterAttached(new PresenterRunnable<SearchPresenter>() {
                @Override
                public void run(SearchPresenter searchPresenter) {
                    searchPresenter.forwardPost(id, index);
                }
            });
        } else if (requestCode == 1794) {
            //更新数据
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK result carries an updated post. The entry with the same id takes its
                // feedback.
                Post post = data.getParcelableExtra("post");
                if (post != null) {
                    int position = -1;
                    boolean follower = false;
                    for (Post item : posts) {
                        if (item.id == post.id) {
                            // follower is set only when the returned post is followed but the
                            // listed copy was not.
                            if (post.follower && !item.follower) {
                                follower = true;
                            }
                            position = posts.indexOf(item);
                            item.feedback = post.feedback;
                            break;
                        }
                    }

                    // A new follow can change several rows, so every non-anonymous post with the
                    // same accId is marked followed and the whole list is redrawn. Otherwise only
                    // the matched row is redrawn, if one was found.
                    if (follower) {
                        for (Post item : posts) {
                            if (item.accId.equals(post.accId) && !item.anonymous) {
                                item.follower = true;
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (position != -1 && adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                }
            } else if (resultCode == 28705) {
                //删除帖子后返回
                long delId = data.getLongExtra("post_id", -1);
                // A post_id of -1 is the default for a missing extra, so nothing is removed.
                if (delId == -1) {
                    return;
                }
                int delIndex = -1;
                for (Post item : posts) {
                    if (item.id == delId) {
                        delIndex = posts.indexOf(item);
                        break;
                    }
                }
                if (delIndex == -1) {
                    return;
                }
                // Rows after the removed one are rebound through notifyItemRangeChanged so their
                // positions stay current. For example, deleting index 1 of 5 leaves 4 posts, and
                // the range starts at 1 with count 3.
                posts.remove(delIndex);
                if (adapter != null) {
                    adapter.notifyItemRemoved(delIndex);
                    adapter.notifyItemRangeChanged(delIndex, posts.size() - delIndex);
                }
            }
        } else if (requestCode == 1796) {
            if (resultCode == Activity.RESULT_OK) {
                long postId = data.getLongExtra("post_id", -1);
                Feedback feedback = data.getParcelableExtra("feekback");
                if (posts == null || posts.isEmpty()) {
                    return;
                }
                int index = -1;
                for (Post item : posts) {
                    if (item.id == postId) {
                        index = posts.indexOf(item);
                        // The returned feedback object replaces the matched post's feedback
                        // wholesale.
                        item.feedback = feedback;
                        break;
                    }
                }
                if (index != -1) {
                    adapter.notifyItemChanged(index);
                }
            }
        } else if (requestCode == 1798) {//点赞返回
            if (resultCode == Activity.RESULT_OK) {
                long postId = data.getLongExtra("post_id", -1);
                Feedback feedback = data.getParcelableExtra("feekback");
                if (posts == null || posts.isEmpty()) {
                    return;
                }
                int index = -1;
                for (Post item : posts) {
                    if (item.id != postId) {
                        continue;
                    }
                    index = posts.indexOf(item);
                    // Only myLike, likes and dislikes are copied, so other feedback fields such as
                    // forwards keep their listed values.
                    item.feedback.myLike = feedback.myLike;
                    item.feedback.likes = feedback.likes;
                    item.feedback.dislikes = feedback.dislikes;
                    break;
                }
                if (index != -1) {
                    adapter.notifyItemChanged(index);
                }
            }
        }


    }

    /**
     * Item decoration that reserves dividerHeight pixels below each item and paints a coloured
     * band across that gap.
     */
    public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

        private Paint dividerPaint = new Paint();

        private int dividerHeight;

        public SimpleDividerDecoration(Context context) {
            dividerPaint.setColor(context.getResources().getColor(CircleResources.Color2.search_recycle_itm));
            dividerHeight = getResources().getDimensionPixelOffset(CircleResources.Dimen.circle_post_recyclerview_divider_height);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every item gets the bottom offset, including the last, even though onDraw paints no
            // band under the last child.
            outRect.bottom = dividerHeight;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            int left = parent.getPaddingLeft();
            // Bands span the width inside the list's left and right padding.
            int right = parent.getWidth() - parent.getPaddingRight();

            // Stops at childCount - 1, so the last attached child gets no band. For example, with
            // 3 children, bands are drawn under children 0 and 1.
            for (int i = 0; i < childCount - 1; i++) {
                View view = parent.getChildAt(i);
                c.drawRect(left, view.getBottom(), right, view.getBottom() + dividerHeight, dividerPaint);
            }
        }
    }
}
