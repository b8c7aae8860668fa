/*
 * Shows the paged list of users who liked or disliked one post or one comment, and has a bottom
 * text view that sends a like request for that same target. The two start helpers put the target
 * id and a like type into the intent. initData reads them, sets the title and button text, creates
 * the matching presenter and asks for page 0. Page results arrive in getPostLikeUserResult, which
 * fills the shared likeUsers list that the inner adapter reads directly; the load-more listener
 * then asks for currentPage + 1. A successful like result returns a Feedback with the new counts
 * through setResult and closes the screen.
 */
package com.miritor.passionet.circle.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.Feedback;
import com.miritor.passionet.circle.bean.LikeUser;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.comment.CommentPresenter;
import com.miritor.passionet.circle.comment.PostPresenter;
import com.miritor.passionet.circle.view.contract.CommentDetailView;
import com.miritor.passionet.circle.view.contract.PostDetailView;
import com.miritor.passionet.circle.response.CommentDetailRes;
import com.miritor.passionet.circle.response.GetPostLikeUserRes;
import com.miritor.passionet.circle.response.LikeRes;
import com.miritor.passionet.circle.response.PostDetailRes;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class LikeDetailActivity extends BaseActivity implements CommentDetailView,PostDetailView {
    /**
     * Intent extra key for the list type. 1 shows liked users and 2 shows disliked users; with any
     * other value, initData returns before creating a presenter, so nothing is loaded.
     */
    private static final String TYPE_KEY = "like_type";
    private TitleBarView titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView cancelLikeView;

    private LikeUserAdapter adapter;
    /**
     * Holds users from every loaded page in order. It is cleared only when page 0 arrives, and the
     * adapter reads it in place, so changes reach the screen only through notifyDataSetChanged or
     * setAdapter.
     */
    private List<LikeUser> likeUsers = new ArrayList<>();
    /**
     * Stays -1 until the first page succeeds, so a load-more gesture before that only stops the
     * indicator.
     */
    private int currentPage = -1;
    /**
     * Both ids default to -1 when their extra is absent. When both are set, every check tests
     * postId first, so the post path wins.
     */
    private long postId;
    private long commentId;
    private int likeType;
    /**
     * At most one presenter is created, in initData, chosen by which id is present. The click
     * handler and onDestroy check for null before using either one.
     */
    private PostPresenter postLikePresenter;
    private CommentPresenter commentLikePresenter;

    /**
     * Starts for a result with request code 1798 and carries only post.id. On success the caller
     * gets post_id and the feekback extra back.
     */
    public static void startForPost(@NonNull Activity activity,@NonNull Post post,int likeType) {
        Intent intent = new Intent(activity,LikeDetailActivity.class);
        intent.putExtra("post_id",post.id);
        intent.putExtra(TYPE_KEY,likeType);
        activity.startActivityForResult(intent,1798);
    }

    /**
     * Same as startForPost, but carries comment.id under comment_id. The result comes back with
     * the same request code.
     */
    public static void startForComment(@NonNull Activity activity,@NonNull Comment comment,int likeType) {
        Intent intent = new Intent(activity,LikeDetailActivity.class);
        intent.putExtra("comment_id",comment.id);
        intent.putExtra(TYPE_KEY,likeType);
        activity.startActivityForResult(intent,1798);
    }

    @Override
    protected int layoutResId() {
        return CircleResources.LayoutRes.activity_like_detail;
    }


    @Override
    protected void initView() {
        // The back icon finishes without setResult, so the caller receives RESULT_CANCELED and no
        // feedback.
        this.titleBar = (TitleBarView) this.findViewById(CircleResources.Id.title_bar_view);
        this.titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                LikeDetailActivity.this.finish();
            }
        });

        this.refreshLayout = (SmartRefreshLayout) this.findViewById(CircleResources.Id.like_detail_refresh_layout);
        // Only load-more is registered, so after page 0 the list grows only through
        // RefreshListener.
        this.refreshLayout.setOnLoadMoreListener(new RefreshListener());

        this.recyclerView = (RecyclerView) this.findViewById(CircleResources.Id.like_detail_recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        this.cancelLikeView = (TextView) this.findViewById(CircleResources.Id.like_detail_tv_cancel_like);
        this.cancelLikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps so the same like request is not sent twice.
                if (ViewClickDebouncer.isFastClickView(v)) {
                    return;
                }
                // A new Post carrying only the id is enough for the request. likeType 1 passes
                // true and 2 passes false, and the last argument is always 0.
                if (LikeDetailActivity.this.postId != -1 && LikeDetailActivity.this.postLikePresenter != null) {
                    Post post = new Post();
                    post.id = LikeDetailActivity.this.postId;
                    LikeDetailActivity.this.postLikePresenter.likePost(post,LikeDetailActivity.this.likeType == 1 ? true : false,0);
                } else if (LikeDetailActivity.this.commentId != -1 && LikeDetailActivity.this.commentLikePresenter != null) {
                    Comment comment = new Comment();
                    comment.id = LikeDetailActivity.this.commentId;
                    // The comment path is used only when there is no post id. It passes -1 as the
                    // first argument along with the same true/false and 0 as the post path.
                    LikeDetailActivity.this.commentLikePresenter.likeComment(-1,comment,LikeDetailActivity.this.likeType == 1 ? true : false,0);
                }
            }
        });

    }

    @Override
    protected void initData() {
        this.postId = this.getIntent().getLongExtra("post_id",-1);
        this.commentId = this.getIntent().getLongExtra("comment_id",-1);
        this.likeType = this.getIntent().getIntExtra(TYPE_KEY,0);

        // Type 1 and type 2 pick matching title and button strings and show the button. Any other
        // type leaves the screen with its laid-out defaults and no request.
        if (this.likeType == 1) {
            this.titleBar.setTitleText(this.getResources().getString(CircleResources.StringRes2.like_detail_liked));
            this.cancelLikeView.setText(this.getResources().getString(CircleResources.StringRes2.like_detail_cancel_liked));
            this.cancelLikeView.setVisibility(View.VISIBLE);
        } else if (this.likeType == 2) {
            this.titleBar.setTitleText(this.getResources().getString(CircleResources.StringRes2.like_detail_disliked));
            this.cancelLikeView.setText(this.getResources().getString(CircleResources.StringRes2.like_detail_cancel_disliked));
            this.cancelLikeView.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        if (this.postId != -1) {
            this.postLikePresenter = new PostPresenter();
            // The activity is attached as the post view before the first request, so that
            // request's results have a view to come back to.
            this.postLikePresenter.attachPostView(this);
            this.loadLikeUsers(0);
        } else if (this.commentId != -1) {
            this.commentLikePresenter = new CommentPresenter();
            this.commentLikePresenter.bindView(this);
            this.loadLikeUsers(0);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null because this screen builds and detaches its own presenters instead of using
        // the base-class one.
        return null;
    }
    @Override
    protected int statusBarColor() {
        return this.getResources().getColor(CircleResources.Color2.circle_title_background);
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each presenter is detached only if initData created it.
        if (this.postLikePresenter != null) {
            this.postLikePresenter.onDetachView();
        }

        if (this.commentLikePresenter != null) {
            this.commentLikePresenter.onDetachView();
        }
    }

    @Override
    public void getPostDetailResult(boolean isSuccess,int currentPage, PostDetailRes detailRes) {

    }

    @Override
    public boolean handlePostDetailNotworkError() {
        return false;
    }

    @Override
    public void sendCommentOnPostResult(boolean ok, long notePk, Comment comment) {

    }

    @Override
    public void postLikeResult(boolean ok, long notePk,int likeType, LikeRes likeRes) {
        // Builds the result only on success; on failure the screen stays open unchanged. The
        // response's unlikes maps to dislikes, and the callback's likeType becomes myLike. The
        // extra key is spelled "feekback", so callers must read that exact key.
        if (ok) {
            Feedback feekback = new Feedback();
            feekback.myLike = likeType;
            feekback.likes = likeRes.likes;
            feekback.dislikes = likeRes.unlikes;

            Intent intent = new Intent();
            intent.putExtra("post_id",notePk);
            intent.putExtra("feekback",feekback);
            setResult(RESULT_OK,intent);

            this.finish();
        }
    }

    @Override
    public void followResult(boolean isSuccess, long postId) {

    }

    @Override
    public void postDeleteSuccess() {

    }

    @Override
    public void getPostLikeUserResult(boolean ok, int currentPage, GetPostLikeUserRes postLikeUserRes) {
        // The running indicator is stopped with no delay before ok is checked, so a failed request
        // also ends the spinner.
        if (this.refreshLayout.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.Refreshing) {
            this.refreshLayout.finishRefresh(0);
        } else if (this.refreshLayout.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.Loading) {
            this.refreshLayout.finishLoadMore(0);
        }
        if (ok) {
            // currentPage moves only on success, so a failed load-more retries the same page. For
            // example, with currentPage 2 a failed request for 3 leaves it at 2, and the next
            // load-more asks for 3 again.
            this.currentPage = currentPage;
            // hasMore false turns off further load-more.
            this.refreshLayout.setNoMoreData(!postLikeUserRes.hasMore);
            // Page 0 replaces the list and puts the total into the title. Type 1 formats the
            // liked-count string with likes, and any other type formats the disliked string with
            // unlikes.
            if (currentPage == 0) {
                this.likeUsers.clear();
                if (this.likeType == 1) {
                    this.titleBar.setTitleText(String.format(this.getResources().getString(CircleResources.StringRes2.like_detail_liked_number),postLikeUserRes.likes));
                } else {
                    this.titleBar.setTitleText(String.format(this.getResources().getString(CircleResources.StringRes2.like_detail_disliked_number),postLikeUserRes.unlikes));
                }
            }

            // A null or empty users list adds nothing, but the adapter is still notified.
            if (postLikeUserRes.users != null && !postLikeUserRes.users.isEmpty()) {
                this.likeUsers.addAll(postLikeUserRes.users);
            }

            // The adapter is created on the first successful result, and setAdapter draws the
            // current list. Later pages only need notifyDataSetChanged.
            if (this.adapter == null) {
                this.adapter = new LikeUserAdapter(this.mContext);
                this.recyclerView.setAdapter(this.adapter);
            } else {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void getCommentDetailResult(boolean ok, int currentPage, CommentDetailRes commentDetailRes) {

    }

    @Override
    public boolean handleCommentDetailNetworkError() {
        return false;
    }

    @Override
    public void sendCommentOnCommentResult(boolean ok, Comment comment) {

    }

    @Override
    public void commentLikeResult(boolean ok,long commentId, int likeType, LikeRes likeRes) {
        // Mirrors postLikeResult, but returns comment_id together with the same Feedback built
        // from the response counts.
        if (ok) {
            Feedback feekback = new Feedback();
            feekback.myLike = likeType;
            feekback.likes = likeRes.likes;
            feekback.dislikes = likeRes.unlikes;

            Intent intent = new Intent();
            intent.putExtra("comment_id",commentId);
            intent.putExtra("feekback",feekback);
            this.setResult(RESULT_OK,intent);
            this.finish();
        }
    }

    @Override
    public void commentDeleteSuccess(long commentId) {

    }

    /**
     * Takes the page number as given. With the post presenter, likeType 1 requests liked users and
     * any other value requests disliked users; only 1 and 2 get this far.
     */
    private void loadLikeUsers(final int currentPage) {
        if (this.postLikePresenter != null) {
            if (this.likeType == 1) {
                this.postLikePresenter.loadPostLikedUsers(this.postId,currentPage);
            } else {
                this.postLikePresenter.loadPostDislikedUsers(this.postId,currentPage);
            }
        } else if (this.commentLikePresenter != null && this.likeType == 1) {
        }
    }

    /**
     * Asks for the page after the last successful one. Before any success, currentPage is -1, so
     * it only ends the load-more indicator.
     */
    private class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            if (LikeDetailActivity.this.currentPage >= 0) {
                LikeDetailActivity.this.loadLikeUsers(LikeDetailActivity.this.currentPage + 1);
            } else {
                LikeDetailActivity.this.refreshLayout.finishLoadMore(0);
            }

        }
    }

    /**
     * Keeps no data of its own; position and count come from the activity's likeUsers list.
     */
    private class LikeUserAdapter extends RvBaseAdapter {

        LikeUserAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null or empty list, otherwise the list size.
            return LikeDetailActivity.this.likeUsers != null && !LikeDetailActivity.this.likeUsers.isEmpty() ? LikeDetailActivity.this.likeUsers.size() : 0;
        }

        @NonNull
        @Override
        public RvBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false because the RecyclerView attaches the item itself.
            View item = this.mInflater.inflate(CircleResources.LayoutRes.like_detail_rv_item,parent,false);
            return new RvBaseHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull RvBaseHolder holder, int position) {
            LikeUser user = LikeDetailActivity.this.likeUsers.get(position);
            // The same drawable, built from the nickname, serves as both the placeholder and the
            // error image while the avatar URL loads.
            Drawable defaultAvatar = AvatarDrawableFactory.getInstance().createAvatarDrawable(user.nickName);

            GlideUtil.loadImageWithPlaceholders(this.mContext,user.avatar
                    ,(ImageView) holder.getView(CircleResources.Id.like_detail_item_tv_avatar),defaultAvatar,defaultAvatar,true,true,-1,true);
            ((TextView) holder.getView(CircleResources.Id.like_detail_item_tv_name)).setText(user.nickName);
        }
    }

}
