/*
 * Shows one comment with its paged list of replies, lets the user reply to it, delete it or report
 * it, and hands the changes back to the launching screen through setResult. The start overloads
 * put the post and comment ids in the intent, initData reads them and asks CommentPresenter for
 * page 0, and the presenter answers through getCommentDetailResult, which stores the head comment,
 * appends replies and builds or refreshes CommentAdapter. Pull-to-refresh reloads page 0 and
 * load-more asks for loadedPage + 1. A reply typed in CommentInputPanel goes to
 * presenter.sendComment with the handler, which feeds upload progress to the dialog, and the reply
 * is inserted at the top in sendCommentOnCommentResult.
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
import com.miritor.passionet.circle.view.contract.CommentDetailView;
import com.miritor.passionet.circle.response.CommentDetailRes;
import com.miritor.passionet.circle.response.LikeRes;
import com.miritor.passionet.circle.view.adapter.CommentAdapter;
import com.miritor.passionet.circle.view.popup.DetailMorePopup;
import com.miritor.passionet.circle.view.widget.SmartRefreshLayoutImpl;
import com.miritor.passionet.circle.view.widget.comment.CommentInputCallback;
import com.miritor.passionet.circle.view.widget.comment.CommentInputPanel;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.dialog.PbProgressDialog;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看单条评论及其回复列表
 */

public class CommentDetailActivity extends BaseActivity implements CommentDetailView, CommentInputCallback {


    /**
     * Intent extra key shared by both start overloads and read back in getCommentDetailResult each
     * time the adapter is built.
     */
    private static final String EXTRA_CAN_SEE_ORIGINAL_POST = "can_see_original_post";
    private SmartRefreshLayoutImpl refreshLayout;
    private RecyclerView commentRecyclerView;

    /**
     * -1 means the id was not supplied; initData returns early without loading when either id
     * stays -1.
     */
    private long postId = -1;
    private long commentId = -1;
    private CommentAdapter commentAdapter;
    private CommentInputPanel commentInputPanel;
    /**
     * Head comment being viewed, null until page 0 arrives; showMoreMenu, finishWithResult and
     * handleCommentDetailNetworkError all branch on it being null.
     */
    private Comment comment;
    /**
     * The same list object is handed to CommentAdapter, so changing it and then notifying the
     * adapter is enough to update the rows.
     */
    private List<Comment> children = new ArrayList<>();
    /**
     * Replies sent from this screen, newest first and capped at two; it is created lazily, so
     * finishWithResult adds the "comment_list" extra only when at least one reply was sent.
     */
    private ArrayList<Comment> sentComments;
    /**
     * Last page that loaded successfully, or -1 before any success and after onRefresh resets it;
     * after pages 0 and 1 arrive it is 1, so the next load-more requests page 2.
     */
    private int loadedPage = -1;
    private PbProgressDialog sendNoteDialog;
    private View networkErrorLayout;

    /**
     * @param canSeeOriginalPost 是否能看原帖
     */
    public static void start(Activity context, long postId, long commentId, boolean canSeeOriginalPost) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra("post_id", postId);
        intent.putExtra("comment_id", commentId);
        intent.putExtra(EXTRA_CAN_SEE_ORIGINAL_POST, canSeeOriginalPost);
        // Both overloads start for a result, so the caller receives whatever finishWithResult or
        // commentDeleteSuccess sets.
        context.startActivityForResult(intent, 1793);
    }

    public static void start(Activity context, long postId, long commentId, boolean canSeeOriginalPost, boolean expandContent) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra("post_id", postId);
        intent.putExtra("comment_id", commentId);
        intent.putExtra(EXTRA_CAN_SEE_ORIGINAL_POST, canSeeOriginalPost);
        // One-shot flag: getCommentDetailResult reads it once and then clears it in the intent.
        intent.putExtra("expand_content", expandContent);
        context.startActivityForResult(intent, 1793);
    }

    @Override
    protected int layoutResId() {
        return CircleResources.LayoutRes.activity_comment_detail;
    }

    @Override
    protected void initView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(CircleResources.Id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView imageView) {
                super.ivLeftClicked(imageView);
                // The back arrow goes through finishWithResult, like the system back key, so both
                // exits return the same result data.
                finishWithResult();
            }

            @Override
            public void ivRightClicked(ImageView imageView) {
                super.ivRightClicked(imageView);
                showMoreMenu();
            }
        });
        refreshLayout = (SmartRefreshLayoutImpl) findViewById(CircleResources.Id.comment_detail_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshListener());
        commentRecyclerView = (RecyclerView) findViewById(CircleResources.Id.comment_detail_rv_comment);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        commentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or settle hides the keyboard so it does not cover the list while
                // scrolling.
                if (newState != RecyclerView.SCROLL_STATE_IDLE && commentInputPanel != null) {
                    commentInputPanel.hideKeyboard();
                }
            }
        });

        // The panel starts with no target comment; getCommentDetailResult points it at the loaded
        // comment through updateCommentTarget when page 0 arrives.
        commentInputPanel = new CommentInputPanel(this,
                findViewById(CircleResources.Id.comment_detail_input_panel_layout),
                (RecyclerView) findViewById(CircleResources.Id.comment_detail_rv_album_pick), this, (Comment) null, null, false);

        networkErrorLayout = findViewById(CircleResources.Id.comment_detail_network_error_layout);
        View btnReload = networkErrorLayout.findViewById(CircleResources.Id.network_error_btn_reload);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeated taps are ignored so a single reload is started.
                if (ViewClickDebouncer.isFastClickView(v)) {
                    return;
                }
                networkErrorLayout.setVisibility(View.GONE);
                // autoRefresh leads to RefreshListener.onRefresh, which reloads page 0 and resets
                // loadedPage.
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    protected void initData() {
        postId = getIntent().getLongExtra("post_id", -1);
        commentId = getIntent().getLongExtra("comment_id", -1);
        // Without both ids there is nothing to request, and the screen stays empty.
        if (postId == -1 || commentId == -1) {
            return;
        }
        ifPresenterAttached(new PresenterRunnable<CommentPresenter>() {
            @Override
            public void run(CommentPresenter presenter) {
                //load了第一页
                presenter.loadCommentDetail(commentId, 0);
            }
        });
    }


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter delegates here, so a subclass can supply its own CommentPresenter by
     * overriding this method.
     */
    protected CommentPresenter newPresenter() {
        return new CommentPresenter();
    }

    @Override
    protected int statusBarColor() {
        return getResources().getColor(CircleResources.Color2.circle_title_background);
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending progress messages are dropped so none reach the dialog after destruction;
        // nulling the field makes the check in dismissSendNoteDialog skip it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the input panel first, before the request-code branches
        // below.
        if (commentInputPanel != null) {
            commentInputPanel.onActivityResult(requestCode, resultCode, data);
        }
        // For this code pair the post id from the returned data and this comment's id are passed
        // up with code 1793, and the screen closes.
        if (requestCode == 1794 && resultCode == 28705) {
            Intent intent = new Intent();
            intent.putExtra("post_id", data.getLongExtra("post_id", -1));
            intent.putExtra("comment_id", comment.id);
            setResult(1793, intent);
            finish();
        } else if (requestCode == 1796 && resultCode == Activity.RESULT_OK) {
            long commentId = data.getLongExtra("comment_id", -1);
            Feedback feedback = data.getParcelableExtra("feekback");
            // Only a result for the shown comment is applied; row 0 is rebound to display the new
            // feedback.
            if (comment.id == commentId) {
                comment.feedback = feedback;
                commentAdapter.notifyItemChanged(0);
            }
        } else if (requestCode == 1797 && resultCode == Activity.RESULT_OK) {
            //对评论的举报成功
            long commentId = data.getLongExtra("comment_id", -1);
            if (comment.id == commentId) {
                comment.report = true;
                commentAdapter.notifyItemChanged(0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    //************************************************************** CommentDetailView

    @Override
    public void getCommentDetailResult(boolean success, int loadPage, CommentDetailRes commentDetailRes) {
        // Any response, successful or not, hides the network-error overlay.
        if (networkErrorLayout.getVisibility() != View.GONE) {
            networkErrorLayout.setVisibility(View.GONE);
        }
        // Whichever spinner is running is ended with no delay, so the list is not left in a
        // loading state.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh(0);
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore(0);
        }
        if (success) {
            this.loadedPage = loadPage;
            // When hasMore is false, further load-more gestures are disabled.
            refreshLayout.setNoMoreData(!commentDetailRes.hasMore);
            // Page 0 replaces both the reply list and the head comment, so a refresh does not
            // duplicate replies.
            if (loadPage == 0) {
                children.clear();
                comment = commentDetailRes.comment;
                if (commentInputPanel != null) {
                    commentInputPanel.updateCommentTarget(null, comment, null);
                }
            }
            if (commentDetailRes.children != null && !commentDetailRes.children.isEmpty()) {
                children.addAll(commentDetailRes.children);
            }
            // The adapter is built after a comment has arrived, and rebuilt whenever page 0 replaces
            // it. It holds the same children list, so later pages only need a data-set refresh.
            if ((commentAdapter == null || loadPage == 0) && comment != null) {
                Intent intent = getIntent();
                boolean canSeeOriginalPost = intent.getBooleanExtra(EXTRA_CAN_SEE_ORIGINAL_POST, false);
                //首次展开
                boolean expandContent = intent.getBooleanExtra("expand_content", false);
                // The flag is cleared in the intent after first use, so later page-0 rebuilds from
                // pull-to-refresh do not force the comment open again.
                if (expandContent) {
                    intent.putExtra("expand_content", false);
                    comment.expandContent = true;
                }
                commentAdapter = new CommentAdapter(mContext, postId, comment, children, canSeeOriginalPost,
                        new CommentItemListener());
                commentRecyclerView.setAdapter(commentAdapter);
            } else if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns true after showing the full-screen error, which happens only when no comment has
     * loaded; otherwise it returns false and the loaded content stays on screen.
     */
    @Override
    public boolean handleCommentDetailNetworkError() {
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh(0);
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore(0);
        }
        if (comment == null) {
            //未能显示被点击的回复
            networkErrorLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void sendCommentOnCommentResult(boolean success, Comment comment) {
        dismissSendNoteDialog();
        if (success) {
            if (sentComments == null) {
                sentComments = new ArrayList<>();
            }
            // Keeps at most the two newest replies: with [B, A] held, sending C drops A and gives
            // [C, B].
            if (sentComments.size() == 2) {
                sentComments.remove(1);
            }
            sentComments.add(0, comment);
            if (this.comment != null) {
                // Feedback is created lazily so the reply counter can be incremented;
                // finishWithResult returns this object under "feekback".
                if (this.comment.feedback == null) {
                    this.comment.feedback = new Feedback();
                }
                this.comment.feedback.comments++;
            }
            if (commentInputPanel != null) {
                commentInputPanel.reset();
            }
            // The new reply appears at the top of the list without a reload.
            children.add(0, comment);
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void commentLikeResult(boolean success, long commentId, int myLike, LikeRes likeRes) {

    }

    @Override
    public void commentDeleteSuccess(long commentId) {
        // After a delete, the comment id is returned with code 28689 and the screen closes without
        // going through finishWithResult.
        showProgress(false);
        //评论删除成功
        Intent intent = new Intent();
        intent.putExtra("comment_id", comment.id);
        setResult(28689, intent);
        finish();
    }

    //************************************************************** CommentInputCallback

    @Override
    public void onPostCommentSubmitted(Post post, Comment replyTo, String text, List<String> albumPaths) {

    }

    /**
     * The comment parameter shadows the field and is the reply target passed by the panel; the
     * dialog is shown before sending so the progress messages posted through handler have a dialog
     * to update.
     */
    @Override
    public void onCommentSubmitted(final Comment comment, final Comment replyTo, final String text, final List<String> albumPaths) {
        ifPresenterAttached(new PresenterRunnable<CommentPresenter>() {
            @Override
            public void run(CommentPresenter presenter) {
                showSendNoteDialog();
                presenter.sendComment(mContext, handler, postId, comment, text, albumPaths);
            }
        });
    }

    @Override
    public void onKeyboardShowRequested() {

    }

    @Override
    public void onAlbumVisibilityChanged(boolean show) {
        // needCheckVerify is cleared while the album picker is visible and set again when it
        // hides.
        needCheckVerify = !show;
    }

    private class RefreshListener implements OnRefreshLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refresh) {
            // Load-more continues only after at least one successful page; otherwise the spinner
            // is ended at once.
            if (loadedPage >= 0) {
                ifPresenterAttached(new PresenterRunnable<CommentPresenter>() {
                    @Override
                    public void run(CommentPresenter presenter) {
                        presenter.loadCommentDetail(commentId, loadedPage + 1);
                    }
                });
            } else {
                refreshLayout.finishLoadMore(0);
            }
        }

        @Override
        public void onRefresh(RefreshLayout refresh) {
            ifPresenterAttached(new PresenterRunnable<CommentPresenter>() {
                @Override
                public void run(CommentPresenter presenter) {
                    // Resetting before the request makes any load-more that starts during the
                    // refresh stop immediately instead of requesting a page past stale data.
                    loadedPage = -1;
                    presenter.loadCommentDetail(commentId, 0);
                }
            });
        }
    }

    private class CommentItemListener implements CommentAdapter.CommentActionListener {

        @Override
        public void onPostItemClick(Post post) {

        }

        @Override
        public void onPostAvatarClick(Post post) {

        }

        @Override
        public void onPostItemViewClick(Post post, int actionType) {

        }

        @Override
        public void onPostActionClick(Post post, int actionType) {

        }

        @Override
        public void onCommentAvatarClick(Comment comment) {
            // Tapping the comment avatar opens the same menu as the title bar's right button.
            showMoreMenu();
        }

        @Override
        public void onCommentItemClick(int position, Comment comment) {

        }

        @Override
        public void onCommentLikeClick(Comment comment) {

        }

        @Override
        public void onCommentReplyClick(Comment comment, int position) {
            //查看评论中的图片
            CircleAlbumPreviewActivity.previewCommentAlbum(CommentDetailActivity.this, postId, comment, position, false);
        }

        @Override
        public void onCommentActionClick(Comment comment, int position) {
            //查看评论中的图片
            CircleAlbumPreviewActivity.previewCommentAlbum(CommentDetailActivity.this, postId, comment, position, true);
        }

        @Override
        public void onCommentItemViewClick(View view, int position, Comment comment) {

        }
    }

    /**
     * Needs a loaded comment; it offers delete when the comment's accId equals the current account
     * and report otherwise, so exactly one item is shown.
     */
    private void showMoreMenu() {
        if (comment == null) {
            return;
        }
        List<DetailMorePopup.ActionItem> morePopupList = new ArrayList<>();
        if (comment.accId.equals(CircleManager.getInstance().getProvider().getAccount())) {
            morePopupList.add(new DetailMorePopup.ActionItem(CircleResources.StringRes2.circle_delete,
                    CircleResources.Drawable2.post_more_delete));
        } else {
            morePopupList.add(new DetailMorePopup.ActionItem(CircleResources.StringRes2.circle_report,
                    CircleResources.Drawable2.post_more_report));
        }
        DetailMorePopup popup = new DetailMorePopup(CommentDetailActivity.this, morePopupList,
                new DetailMorePopup.OnActionClickListener() {
                    @Override
                    public void onItemClick(int position, DetailMorePopup.ActionItem action) {
                        // The chosen action is identified by comparing its text resource against
                        // the two resources added above.
                        if (action.textRes == CircleResources.StringRes2.circle_delete) {
                            ifPresenterAttached(new PresenterRunnable<CommentPresenter>() {
                                @Override
                                public void run(CommentPresenter presenter) {
                                    showProgress(true);
                                    presenter.deleteComment(comment.id);
                                }
                            });
                        } else if (action.textRes == CircleResources.StringRes2.circle_report) {
                            // An already reported comment only gets a toast; the report flag is
                            // set in onActivityResult after a successful report with code 1797.
                            if (!comment.report) {
                                ReportActivity.startForComment(CommentDetailActivity.this, comment.id);
                            } else {
                                Toast.makeText(mContext, CircleResources.StringRes2.circle_reported, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        popup.show();
    }

    /**
     * Sets code 28690 with the id, feedback and sent replies only when a comment loaded; otherwise
     * the screen finishes without a result.
     */
    private void finishWithResult() {
        if (comment != null) {
            Intent intent = new Intent();
            intent.putExtra("comment_id", comment.id);
            intent.putExtra("feekback", comment.feedback);
            if (sentComments != null) {
                intent.putParcelableArrayListExtra("comment_list", sentComments);
            }
            setResult(28690, intent);
        }
        finish();
    }

    /**
     * Any earlier dialog is dismissed before a new one is created, so only one is ever tracked in
     * sendNoteDialog.
     */
    public void showSendNoteDialog() {
        if (CommentDetailActivity.this.sendNoteDialog != null) {
            CommentDetailActivity.this.sendNoteDialog.dismiss();
        }
        CommentDetailActivity.this.sendNoteDialog = new PbProgressDialog();
        CommentDetailActivity.this.sendNoteDialog.show(getFragmentManager(), "SendNoteActivity");
    }

    /**
     * Pending progress messages are also cleared so late ones from this send cannot update the
     * next dialog.
     */
    public void dismissSendNoteDialog() {
        if (CommentDetailActivity.this.sendNoteDialog != null) {
            CommentDetailActivity.this.sendNoteDialog.reset();
            CommentDetailActivity.this.sendNoteDialog.dismiss();
            CommentDetailActivity.this.sendNoteDialog = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Receives progress values from presenter.sendComment; messages whose obj is null are ignored,
     * others are cast to Float and applied only while a dialog exists.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                float p = (Float) msg.obj;
                if (CommentDetailActivity.this.sendNoteDialog != null) {
                    CommentDetailActivity.this.sendNoteDialog.setProgress(p);
                }
            }
        }
    };
}
