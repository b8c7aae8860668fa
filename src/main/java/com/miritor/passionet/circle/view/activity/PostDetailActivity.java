/*
 * Shows one post with its paged comment list, and lets the user comment, delete, report, open
 * likes, preview images and reload. PostPresenter loads pages and submits comments, calling back
 * into getPostDetailResult and sendCommentOnPostResult, while a separate CommentPresenter deletes
 * comments. Child screens report back through onActivityResult, where the held Post and its
 * comments are patched in place and the adapter is redrawn. The post, the comments list and
 * sentComments are shared state: the adapter renders the first two, and finishWithResult hands
 * back the post and up to two sent comments. initData must find a post id before any load starts.
 */
package com.miritor.passionet.circle.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.miritor.passionet.circle.CircleManager;
import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.Feedback;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.comment.CommentPresenter;
import com.miritor.passionet.circle.comment.PostPresenter;
import com.miritor.passionet.circle.view.contract.CommentDetailView;
import com.miritor.passionet.circle.view.contract.PostDetailView;
import com.miritor.passionet.circle.response.CommentDetailRes;
import com.miritor.passionet.circle.response.GetPostLikeUserRes;
import com.miritor.passionet.circle.response.LikeRes;
import com.miritor.passionet.circle.response.PostDetailRes;
import com.miritor.passionet.circle.view.popup.CommentLongClickPopup;
import com.miritor.passionet.circle.view.popup.DetailMorePopup;
import com.miritor.passionet.circle.view.adapter.CommentAdapter;
import com.miritor.passionet.circle.view.widget.SmartRefreshLayoutImpl;
import com.miritor.passionet.circle.view.widget.comment.CommentInputCallback;
import com.miritor.passionet.circle.view.widget.comment.CommentInputPanel;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.PbProgressDialog;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情：动态及其评论列表，可评论、点赞、查看点赞、删除或举报
 */

public class PostDetailActivity extends BaseActivity implements PostDetailView, CommentDetailView, CommentInputCallback {

    /**
     * Also read in initView to decide whether the input panel opens the keyboard at once.
     */
    private static final String EXTRA_SHOW_KEYBOARD = "show_keyboard";

    private SmartRefreshLayoutImpl refreshLayout;
    private RecyclerView commentRecyclerView;
    private View networkErrorLayout;
    private CommentInputPanel commentInputPanel;
    private CommentAdapter commentAdapter;
    private PbProgressDialog sendNoteDialog;
    private CommentPresenter commentPresenter;

    /**
     * -1 means the intent carried no id; initData then stops before creating presenters or loading
     * anything.
     */
    private long postId = -1;
    /**
     * Null until the first page-0 response arrives; many handlers return early while it is null.
     */
    private Post post;
    /**
     * The same list instance is handed to CommentAdapter, so edits here appear after
     * notifyComments without rebuilding the adapter.
     */
    private List<Comment> comments = new ArrayList<>();
    /**
     * Newest-first list of at most two comments sent from this screen, returned to the caller by
     * finishWithResult.
     */
    private ArrayList<Comment> sentComments;
    /**
     * Index of the last page loaded; -1 before any load and while a refresh is pending, which
     * makes onLoadMore stop at once.
     */
    private int loadedPage = -1;

    /**
     * Opens with the content collapsed and the keyboard hidden.
     */
    public static void launch(Activity context, long postId) {
        launchWithOptions(context, postId, false, false);
    }

    /**
     * @param expandContent 是否展开全文
     * @param showKeyboard  是否直接弹出评论输入
     */
    public static void launchWithOptions(Activity context, long postId, boolean expandContent, boolean showKeyboard) {
        // Started for a result, so edits made here, or a deletion, reach the caller through
        // finishWithResult or postDeleteSuccess.
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("post_id", postId);
        intent.putExtra("expand_content", expandContent);
        intent.putExtra(EXTRA_SHOW_KEYBOARD, showKeyboard);
        context.startActivityForResult(intent, 1794);
    }

    @Override
    protected int layoutResId() {
        return CircleResources.LayoutRes.activity_post_detail;
    }

    @Override
    protected void initView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(CircleResources.Id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView imageView) {
                super.ivLeftClicked(imageView);
                // The back arrow takes the same path as the system back key, so both hand back the
                // edited post.
                finishWithResult();
            }

            @Override
            public void ivRightClicked(ImageView imageView) {
                super.ivRightClicked(imageView);
                showMoreMenu();
            }
        });
        refreshLayout = (SmartRefreshLayoutImpl) findViewById(CircleResources.Id.post_detail_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshListener());
        commentRecyclerView = (RecyclerView) findViewById(CircleResources.Id.post_detail_rv_comment);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        commentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state other than idle, dragging or settling, hides the keyboard.
                if (newState != RecyclerView.SCROLL_STATE_IDLE && commentInputPanel != null) {
                    commentInputPanel.hideKeyboard();
                }
            }
        });

        // Starts with no post as target; getPostDetailResult points it at the post once loaded.
        // The last argument decides whether the keyboard opens at once.
        commentInputPanel = new CommentInputPanel(this,
                findViewById(CircleResources.Id.post_detail_input_panel_layout),
                (RecyclerView) findViewById(CircleResources.Id.post_detail_rv_album_pick), this, (Post) null, null,
                getIntent().getBooleanExtra(EXTRA_SHOW_KEYBOARD, false));

        networkErrorLayout = findViewById(CircleResources.Id.post_detail_network_error_layout);
        networkErrorLayout.findViewById(CircleResources.Id.network_error_btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeated quick taps so a burst of taps starts one reload.
                if (ViewClickDebouncer.isFastClickView(v)) {
                    return;
                }
                networkErrorLayout.setVisibility(View.GONE);
                // autoRefresh ends in onRefresh, which reloads page 0.
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    protected void initData() {
        postId = getIntent().getLongExtra("post_id", -1);
        // Without a post id nothing loads and commentPresenter stays null, which is why the delete
        // action and onDestroy both check it for null.
        if (postId == -1) {
            return;
        }
        commentPresenter = new CommentPresenter(false);
        // Bound here and detached in onDestroy; in this class it is used only to delete comments.
        commentPresenter.bindView(this);
        ifPresenterAttached(new PresenterRunnable<PostPresenter>() {
            @Override
            public void run(PostPresenter presenter) {
                // Page 0 brings the post plus its first comments; later pages come from
                // onLoadMore.
                presenter.loadPostDetail(postId, 0);
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return new PostPresenter();
    }

    @Override
    protected int statusBarColor() {
        return getResources().getColor(CircleResources.Color2.circle_title_background);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentPresenter != null) {
            commentPresenter.onDetachView();
        }
        // Drops pending progress messages and nulls the handler, so dismissSendNoteDialog skips
        // that step afterwards.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key returns the edited post instead of finishing plainly.
        finishWithResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The input panel gets every result first, before the null checks below can return.
        if (commentInputPanel != null) {
            commentInputPanel.onActivityResult(requestCode, resultCode, data);
        }
        // Without intent data or a loaded post nothing can be matched, so only the panel's
        // handling happens.
        if (data == null || post == null) {
            return;
        }
        // For request 1793 the comment id picks the target among loaded comments; result 28690
        // replaces its feedback and replies, 28689 removes it, and an id that is not loaded
        // changes nothing.
        if (requestCode == 1793) {
            long commentId = data.getLongExtra("comment_id", -1);
            Comment target = findComment(commentId);
            if (resultCode == 28690 && target != null) {
                // 评论详情返回的最新点赞、回复数
                Feedback feedback = data.getParcelableExtra("feekback");
                if (feedback != null) {
                    // Each part is replaced only when present, so a result carrying only feedback
                    // keeps the current replies.
                    target.feedback = feedback;
                }
                ArrayList<Comment> replies = data.getParcelableArrayListExtra("comment_list");
                if (replies != null) {
                    target.comment = replies;
                }
                notifyComments();
            } else if (resultCode == 28689 && target != null) {
                removeComment(target);
            }
        } else if ((requestCode == 1796 || requestCode == 1798) && resultCode == Activity.RESULT_OK) {
            // 大图预览或点赞详情里改变了点赞状态
            Feedback feedback = data.getParcelableExtra("feekback");
            // A result without feedback changes nothing, not even the adapter.
            if (feedback == null) {
                return;
            }
            // A matching post id copies only the like fields, keeping the comment count this
            // screen maintains; any other id is looked up as a comment, whose whole feedback is
            // replaced.
            if (data.getLongExtra("post_id", -1) == post.id) {
                // A loaded post may have no feedback, so one is created before the fields are
                // copied.
                if (post.feedback == null) {
                    post.feedback = new Feedback();
                }
                post.feedback.myLike = feedback.myLike;
                post.feedback.likes = feedback.likes;
                post.feedback.dislikes = feedback.dislikes;
            } else {
                Comment target = findComment(data.getLongExtra("comment_id", -1));
                if (target != null) {
                    target.feedback = feedback;
                }
            }
            notifyComments();
        } else if (requestCode == 1797 && resultCode == Activity.RESULT_OK) {
            // For 1797 a matching post id marks the post reported, otherwise the matching comment;
            // later report taps then show the already-reported toast.
            if (data.getLongExtra("post_id", -1) == post.id) {
                post.report = true;
            } else {
                Comment target = findComment(data.getLongExtra("comment_id", -1));
                if (target != null) {
                    target.report = true;
                }
            }
        }
    }

    //************************************************************** PostDetailView

    @Override
    public void getPostDetailResult(boolean success, int loadPage, PostDetailRes response) {
        // Any result, success or not, hides the error layout and stops the spinner before the
        // checks below.
        if (networkErrorLayout.getVisibility() != View.GONE) {
            networkErrorLayout.setVisibility(View.GONE);
        }
        // Ends whichever spinner started this load: pull-down refresh or load-more.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh(0);
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore(0);
        }
        if (!success || response == null) {
            return;
        }
        // Recorded only after success, so a failed page is asked for again: with loadedPage 2 and
        // page 3 failing, the next load-more requests page 3 again.
        loadedPage = loadPage;
        // hasMore false turns off further load-more.
        refreshLayout.setNoMoreData(!response.hasMore);
        if (loadPage == 0) {
            comments.clear();
            // Page 0 replaces the post object, so the expanded-text state is carried over from the
            // old post, or taken from the intent on the first load.
            boolean expand = post != null ? post.expandContent : getIntent().getBooleanExtra("expand_content", false);
            post = response.post;
            if (post != null) {
                post.expandContent = expand;
                // Makes the loaded post the input panel's default comment target.
                commentInputPanel.updateCommentTarget(post, null, null);
            }
        }
        if (response.comment != null) {
            // Later pages append; on page 0 this refills the list just cleared.
            comments.addAll(response.comment);
        }
        // Page 0 gets a new adapter because the old one holds the replaced post object; other
        // pages only notify. While post is null no adapter is built and notifyComments does
        // nothing.
        if ((commentAdapter == null || loadPage == 0) && post != null) {
            commentAdapter = new CommentAdapter(mContext, post, comments, new CommentItemListener());
            commentRecyclerView.setAdapter(commentAdapter);
        } else {
            notifyComments();
        }
    }

    @Override
    public boolean handlePostDetailNotworkError() {
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh(0);
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore(0);
        }
        // Shows the full-screen error only when nothing has loaded yet and returns true; with a
        // post on screen it returns false and the content stays.
        if (post == null) {
            networkErrorLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void sendCommentOnPostResult(boolean success, long postId, Comment comment) {
        // The progress dialog closes whatever the outcome; the lists change only on success with a
        // loaded post.
        dismissSendNoteDialog();
        if (success && comment != null && post != null) {
            if (sentComments == null) {
                sentComments = new ArrayList<>();
            }
            // 只带回最近发出的两条评论
            if (sentComments.size() == 2) {
                // With [B, A] held, sending C removes A at index 1 and inserts C at the front,
                // giving [C, B].
                sentComments.remove(1);
            }
            sentComments.add(0, comment);
            if (post.feedback == null) {
                post.feedback = new Feedback();
            }
            // Keeps the shown count in step with the list without a reload; removeComment lowers
            // it again.
            post.feedback.comments++;
            // After reset the target is set back to the post itself.
            commentInputPanel.reset();
            commentInputPanel.updateCommentTarget(post, null, null);
            // The new comment appears at the top of the loaded list as well as in sentComments.
            comments.add(0, comment);
            notifyComments();
        }
    }

    @Override
    public void postLikeResult(boolean success, long postId, int opType, LikeRes response) {
        // 动态条目自己更新点赞状态
    }

    @Override
    public void followResult(boolean success, long postId) {
    }

    @Override
    public void postDeleteSuccess() {
        showProgress(false);
        // Sets result 28705 with the post id and bypasses finishWithResult, so the deleted post is
        // not handed back.
        Intent intent = new Intent();
        intent.putExtra("post_id", postId);
        setResult(28705, intent);
        finish();
    }

    @Override
    public void getPostLikeUserResult(boolean success, int loadPageType, GetPostLikeUserRes response) {
    }

    //************************************************************** CommentDetailView

    @Override
    public void getCommentDetailResult(boolean success, int loadPage, CommentDetailRes response) {
    }

    @Override
    public boolean handleCommentDetailNetworkError() {
        return false;
    }

    @Override
    public void sendCommentOnCommentResult(boolean success, Comment comment) {
    }

    @Override
    public void commentLikeResult(boolean success, long commentId, int type, LikeRes response) {
    }

    @Override
    public void commentDeleteSuccess(long commentId) {
        showProgress(false);
        // Hides the progress shown by the long-press delete, then drops the comment and lowers the
        // count if it is loaded.
        Comment target = findComment(commentId);
        if (target != null) {
            removeComment(target);
        }
    }

    //************************************************************** CommentInputCallback

    @Override
    public void onPostCommentSubmitted(final Post post, final Comment replyTo, final String text, final List<String> albumPaths) {
        ifPresenterAttached(new PresenterRunnable<PostPresenter>() {
            @Override
            public void run(PostPresenter presenter) {
                showSendNoteDialog();
                // The dialog is shown before submitting so sendCommentOnPostResult has one to
                // close; handleMessage feeds any Float in msg.obj into it as progress.
                presenter.submitComment(mContext, handler, post, replyTo, text, albumPaths);
            }
        });
    }

    @Override
    public void onCommentSubmitted(Comment comment, Comment replyTo, String text, List<String> albumPaths) {
    }

    @Override
    public void onKeyboardShowRequested() {
    }

    @Override
    public void onAlbumVisibilityChanged(boolean show) {
        // needCheckVerify is inherited; it is off while the album picker shows and on again once
        // it hides.
        needCheckVerify = !show;
    }

    /**
     * Maps load-more to the page after loadedPage and pull-down to page 0.
     */
    private class RefreshListener implements OnRefreshLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refresh) {
            // Load-more before the first page arrives, or during a refresh, has no page to follow,
            // so it only stops the spinner.
            if (loadedPage >= 0) {
                ifPresenterAttached(new PresenterRunnable<PostPresenter>() {
                    @Override
                    public void run(PostPresenter presenter) {
                        presenter.loadPostDetail(postId, loadedPage + 1);
                    }
                });
            } else {
                refreshLayout.finishLoadMore(0);
            }
        }

        @Override
        public void onRefresh(RefreshLayout refresh) {
            ifPresenterAttached(new PresenterRunnable<PostPresenter>() {
                @Override
                public void run(PostPresenter presenter) {
                    // Reset first, so a load-more started during the refresh stops at once instead
                    // of asking for a page after the old one.
                    loadedPage = -1;
                    presenter.loadPostDetail(postId, 0);
                }
            });
        }
    }

    /**
     * Turns taps from CommentAdapter rows and the post header into new screens, popups or keyboard
     * changes.
     */
    private class CommentItemListener implements CommentAdapter.CommentActionListener {

        @Override
        public void onCommentItemClick(int position, Comment comment) {
            // 查看评论详情并回复
            CommentDetailActivity.start(PostDetailActivity.this, postId, comment.id, false);
        }

        @Override
        public void onCommentItemViewClick(View view, int position, final Comment comment) {
            // 长按自己的评论可删除
            CommentLongClickPopup popup = new CommentLongClickPopup(mContext, comment, new CommentLongClickPopup.OnCommentActionListener() {
                @Override
                public void onAction(Comment target, int actionType) {
                    // Only the delete action is handled, and only when the presenter exists;
                    // commentDeleteSuccess hides the progress shown here.
                    if (actionType == CommentLongClickPopup.DELETE_ACTION && commentPresenter != null) {
                        showProgress(true);
                        commentPresenter.deleteComment(target.id);
                    }
                }
            });
            popup.showAsDropDown(view);
        }

        @Override
        public void onCommentLikeClick(Comment comment) {
            // An already reported comment gets a toast instead of a second report screen; the flag
            // is set in onActivityResult.
            if (!comment.report) {
                ReportActivity.startForComment(PostDetailActivity.this, comment.id);
            } else {
                Toast.makeText(mContext, CircleResources.StringRes2.circle_reported, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCommentReplyClick(Comment comment, int index) {
            CircleAlbumPreviewActivity.previewCommentAlbum(PostDetailActivity.this, postId, comment, index, true);
        }

        @Override
        public void onPostItemClick(Post post) {
            // 评论动态
            commentInputPanel.updateCommentTarget(post, null, null);
            commentInputPanel.showKeyboard();
        }

        @Override
        public void onPostItemViewClick(Post post, int action) {
            // 已赞（1）或已踩（2）时再点：查看并可取消
            LikeDetailActivity.startForPost(PostDetailActivity.this, post, action);
        }

        @Override
        public void onCommentAvatarClick(Comment comment) {
        }

        @Override
        public void onCommentActionClick(Comment comment, int index) {
        }

        @Override
        public void onPostAvatarClick(Post post) {
            // 分享到聊天
            CirclePersonInfoActivity.forwardPost(PostDetailActivity.this, post, 0, 1794);
        }

        @Override
        public void onPostActionClick(Post post, int index) {
            // 查看动态的大图
            CircleAlbumPreviewActivity.previewPostAlbum(PostDetailActivity.this, post, index, true);
        }
    }

    /**
     * Linear search over loaded comments only; an id that is not loaded, or -1 from an absent
     * extra, gives null.
     */
    private Comment findComment(long commentId) {
        for (Comment comment : comments) {
            if (comment.id == commentId) {
                return comment;
            }
        }
        return null;
    }

    /**
     * List.remove matches by equals, and the same object is dropped from sentComments so it is not
     * handed back to the caller.
     */
    private void removeComment(Comment comment) {
        comments.remove(comment);
        // The count only goes down while above zero, so a count of 0 stays 0.
        if (post != null && post.feedback != null && post.feedback.comments > 0) {
            post.feedback.comments--;
        }
        if (sentComments != null) {
            sentComments.remove(comment);
        }
        notifyComments();
    }

    /**
     * Does nothing before the first adapter exists; otherwise redraws the whole list, since
     * inserts and removals here are not tracked by position.
     */
    private void notifyComments() {
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    private void showMoreMenu() {
        // No menu opens until a post is loaded.
        if (post == null) {
            return;
        }
        List<DetailMorePopup.ActionItem> actions = new ArrayList<>();
        // 自己的动态可删除，别人的动态可举报
        if (post.accId != null && post.accId.equals(CircleManager.getInstance().getProvider().getAccount())) {
            actions.add(new DetailMorePopup.ActionItem(CircleResources.StringRes2.circle_delete,
                    CircleResources.Drawable2.post_more_delete));
        } else {
            actions.add(new DetailMorePopup.ActionItem(CircleResources.StringRes2.circle_report,
                    CircleResources.Drawable2.post_more_report));
        }
        DetailMorePopup popup = new DetailMorePopup(this, actions, new DetailMorePopup.OnActionClickListener() {
            @Override
            public void onItemClick(int position, DetailMorePopup.ActionItem action) {
                // The chosen action is told apart by its text resource, so the string ids above
                // also serve as action keys.
                if (action.textRes == CircleResources.StringRes2.circle_delete) {
                    ifPresenterAttached(new PresenterRunnable<PostPresenter>() {
                        @Override
                        public void run(PostPresenter presenter) {
                            showProgress(true);
                            // Progress is shown first and hidden again in postDeleteSuccess.
                            presenter.deletePost(post.id);
                        }
                    });
                } else if (action.textRes == CircleResources.StringRes2.circle_report) {
                    if (!post.report) {
                        ReportActivity.startForPost(PostDetailActivity.this, post.id);
                    } else {
                        Toast.makeText(mContext, CircleResources.StringRes2.circle_reported, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        popup.show();
    }

    /**
     * 带回动态的最新反馈与最近发出的评论
     */
    private void finishWithResult() {
        // Without a loaded post no result is set, so the caller gets the default RESULT_CANCELED.
        if (post != null) {
            Intent intent = new Intent();
            intent.putExtra("post", post);
            if (sentComments != null) {
                intent.putParcelableArrayListExtra("comment_list", sentComments);
            }
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void showSendNoteDialog() {
        // Any earlier dialog is dismissed first, so sendNoteDialog never refers to more than one.
        if (sendNoteDialog != null) {
            sendNoteDialog.dismiss();
        }
        sendNoteDialog = new PbProgressDialog();
        sendNoteDialog.show(getFragmentManager(), "PostDetailActivity");
    }

    private void dismissSendNoteDialog() {
        if (sendNoteDialog != null) {
            // Besides closing the dialog, clears queued handler messages so no stale progress
            // value is handled later.
            sendNoteDialog.reset();
            sendNoteDialog.dismiss();
            sendNoteDialog = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The no-arg constructor ties it to the looper of the thread that builds the activity; the
     * cast below expects only Float objects in msg.obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with no obj, or arriving when no dialog is open, are ignored.
            if (msg.obj != null && sendNoteDialog != null) {
                sendNoteDialog.setProgress((Float) msg.obj);
            }
        }
    };
}
