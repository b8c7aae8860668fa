/*
 * Shows comments in a RecyclerView, optionally under one header row holding either a post or a
 * top-level comment, with a single placeholder row when there are no comments. getItemCount and
 * getItemViewType lay out the rows. Every conversion from adapter position to list index subtracts
 * one when a header exists. createHolder picks a layout per view type. bindHolder builds a cell
 * view once per holder, binds the data and wires its callbacks. Taps in cells become calls on the
 * CommentActionListener given to the constructor, and like changes on ordinary comments are
 * written back into the stored Comment objects.
 */
package com.miritor.passionet.circle.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.response.LikeRes;
import com.miritor.passionet.circle.view.comment.AttachmentThumbFactory;
import com.miritor.passionet.circle.view.comment.BaseCommentItem;
import com.miritor.passionet.circle.view.postitem.PostItemView;
import com.miritor.passionet.circle.view.postitem.ThumbViewFactory;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;

import java.util.List;

public class CommentAdapter extends RvBaseAdapter<Comment> {

    /**
     * These three types share one view-type space with the values from
     * AttachmentThumbFactory.getThumbType, so they must stay distinct from those values for
     * createHolder and bindHolder to take the right branch.
     */
    private static final int TYPE_EMPTY = -1;
    private static final int TYPE_POST = -2;        // For displaying post
    private static final int TYPE_TOP_COMMENT = -3;     // For displaying top level comment
    /**
     * One instance serves every ordinary comment row. It turns a Comment back into an adapter
     * position with indexOf, which finds the first equal element, and adds 1 when a header
     * occupies row 0. For example, the third comment under a post, at index 2, is reported as
     * position 3.
     */
    private BaseCommentItem.OnCommentActionListener commentClickListener = new BaseCommentItem.OnCommentActionListener() {
        @Override
        public void onCommentClick(Comment comment) {
            if (mData != null && !mData.isEmpty()) {
                int targetIndex = mData.indexOf(comment);
                // Offset targetIndex
                int offset = post == null && topComment == null ? 0 : 1;
                targetIndex += offset;
                if (targetIndex != -1 && actionListener != null) {
                    actionListener.onCommentItemClick(targetIndex, comment);
                }
            }
        }

        @Override
        public void onCommentLongClick(View view, Comment comment) {
            if (mData != null && !mData.isEmpty()) {
                int targetIndex = mData.indexOf(comment);
                // Offset targetIndex
                int offset = post == null && topComment == null ? 0 : 1;
                targetIndex += offset;
                if (targetIndex != -1 && actionListener != null) {
                    actionListener.onCommentItemViewClick(view, targetIndex, comment);
                }
            }
        }

        // A report tap on an ordinary comment is forwarded to onCommentLikeClick of the outer
        // listener.
        @Override
        public void onReportClick(Comment comment) {
            if (actionListener != null) {
                actionListener.onCommentLikeClick(comment);
            }
        }

        @Override
        public void onLikeChanged(long commentId, int newMyLike, LikeRes likeRes, boolean isMainComment) {
            // Updates the stored like counts only when the liked comment is not the item's own (the
            // item updates that one itself); the row is not rebound here, so the view shows what
            // the comment item drew itself.
            for (Comment comment : mData) {
                // Comments are matched by id, and the scan stops at the first comment with that
                // id.
                if (comment.id == commentId) {
                    if (!isMainComment) {
                        comment.feedback.myLike = newMyLike;
                        comment.feedback.likes = likeRes.likes;
                        comment.feedback.dislikes = likeRes.unlikes;
                    }
                    break;
                }
            }
        }

        @Override
        public void onSecondaryCommentClick(Comment comment, int index) {
            // A tap on a nested reply is passed on as onCommentReplyClick, with the index that the
            // comment item supplies.
            if (actionListener != null) {
                actionListener.onCommentReplyClick(comment, index);
            }
        }
    };
    /**
     * Stays -1 for the secondary-only constructor. Otherwise it is the post's id or the value
     * given by the caller, and every bindWithOptions call receives it.
     */
    private long postId = -1;
    /**
     * post and topComment are set by different constructors, so at most one header row exists.
     * Either being non-null shifts every comment row down by one.
     */
    private Post post;
    private Comment topComment;
    /**
     * Read only when binding the top comment row.
     */
    private boolean expanded;
    private CommentActionListener actionListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder returns only RvBaseHolder or its subclasses.
        bindHolder((RvBaseHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * For displaying top level comment and secondary comments.
     */
    public CommentAdapter(@NonNull Context context, long postId, @NonNull Comment topComment, List<Comment> secondaryComments,
                          boolean expanded, CommentActionListener actionListener) {
        super(context, secondaryComments);
        this.postId = postId;
        this.topComment = topComment;
        this.expanded = expanded;
        this.actionListener = actionListener;
    }

    /**
     * For displaying post and secondary comments.
     */
    public CommentAdapter(@NonNull Context context, @NonNull Post post, List<Comment> secondaryComments, CommentActionListener listener) {
        super(context, secondaryComments);
        this.postId = post.id;
        this.post = post;
        this.actionListener = listener;
    }

    /**
     * For displaying secondary comments only.
     */
    public CommentAdapter(@NonNull Context context, List<Comment> secondaryComments, CommentActionListener listener) {
        super(context, secondaryComments);
        this.actionListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: a post with no comments gives 2 rows (post, placeholder), a post with 3
        // comments gives 4, and no header with no comments gives 1 placeholder row.
        int postCount = post == null && topComment == null ? 0 : 1;
        int commentCount = mData == null || mData.isEmpty() ? 1 : mData.size();
        return postCount + commentCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the header when one exists, with post checked before topComment. Without a
        // header, row 0 is the placeholder if there are no comments; otherwise it falls through to
        // the comment lookup below.
        if (position == 0) {
            // First position is the post or the top level comment
            if (post != null) {
                return TYPE_POST;
            }
            if (topComment != null) {
                return TYPE_TOP_COMMENT;
            }
            if (mData == null || mData.isEmpty()) {
                return TYPE_EMPTY;
            }
        }
        // With a header and no comments, row 1 is the placeholder. getItemCount never produces a
        // row 1 when there is neither a header nor a comment.
        if (position == 1 && (mData == null || mData.isEmpty())) {
            return TYPE_EMPTY;
        }
        // Remaining rows take their view type from the comment itself, so comments needing
        // different cells get separate pools of recycled holders.
        int offset = post == null && topComment == null ? 0 : 1;
        int commentIndex = position - offset;
        Comment comment = mData.get(commentIndex);
        return AttachmentThumbFactory.getThumbType(comment);
    }

    /**
     * Creates the holder for the given view type.
     */
    @NonNull
    public RvBaseHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        int viewResId;
        RvBaseHolder holder;
        View view;
        // Top-comment and ordinary rows inflate the same layout but keep different view types, so
        // a holder created for the header is recycled only for the header.
        if (viewType == TYPE_POST) {
            viewResId = CircleResources.LayoutRes.post_rv_item;
            view = mInflater.inflate(viewResId, parent, false);
            holder = new PostAdapter.PostViewHolder(view);
        } else if (viewType == TYPE_TOP_COMMENT) {
            viewResId = CircleResources.LayoutRes.comment_rv_item;
            view = mInflater.inflate(viewResId, parent, false);
            holder = new CommentViewHolder(view);
        } else if (viewType == TYPE_EMPTY) {
            viewResId = CircleResources.LayoutRes.comment_rv_item_empty;
            view = mInflater.inflate(viewResId, parent, false);
            // The placeholder row caches no cell view, so a plain RvBaseHolder is enough.
            holder = new RvBaseHolder(view);
        } else {
            viewResId = CircleResources.LayoutRes.comment_rv_item;
            view = mInflater.inflate(viewResId, parent, false);
            holder = new CommentViewHolder(view);
        }
        return holder;
    }

    public void bindHolder(@NonNull RvBaseHolder holder, final int position) {
        if (holder.getItemViewType() == TYPE_POST) {
            // The cell view is created once per holder and stored on it. Rebinding a recycled
            // holder reuses that view and only calls bind again.
            PostItemView postThumbView = ((PostAdapter.PostViewHolder) holder).cellView;
            if (postThumbView == null) {
                // Analyze the message type and create holder
                postThumbView = ThumbViewFactory.createThumbViewForPost(mContext, holder.itemView,
                        7, post);
                ((PostAdapter.PostViewHolder) holder).cellView = postThumbView;
            }
            if (postThumbView != null) {
                postThumbView.bind(post);
                // A fresh listener is attached on every bind. A comment tap goes to
                // onPostItemClick, a forward tap to onPostAvatarClick, like to
                // onPostItemViewClick, and dislike to onPostActionClick. The remaining callbacks
                // do nothing here.
                postThumbView.setOnPostClickListener(new PostItemView.OnPostActionListener() {
                    @Override
                    public void onPostClick(Post post, boolean needUpdate, boolean needAscend) {
                    }

                    @Override
                    public void onCommentClick(Post post, Comment comment) {
                        if (actionListener != null) {
                            actionListener.onPostItemClick(post);
                        }
                    }

                    @Override
                    public void onFollowChanged(long uid, boolean isFollow, boolean fromServer) {
                    }

                    @Override
                    public void onUnfollow(Post post) {
                    }

                    @Override
                    public void onForwardClick(Post post) {
                        if (actionListener != null) {
                            actionListener.onPostAvatarClick(post);
                        }
                    }

                    @Override
                    public void onPostLiked(long postId, int newMyLike, LikeRes likeRes, boolean failure) {
                    }

                    @Override
                    public void onLikeClick(Post post, int action) {
                        if (actionListener != null) {
                            actionListener.onPostItemViewClick(post, action);
                        }
                    }

                    @Override
                    public void onDislikeClick(Post post, int action) {
                        if (actionListener != null) {
                            actionListener.onPostActionClick(post, action);
                        }
                    }
                });
            }
        } else if (holder.getItemViewType() == TYPE_TOP_COMMENT) {
            BaseCommentItem commentThumbView = ((CommentViewHolder) holder).commentView;
            if (commentThumbView == null) {
                // Analyze the message type and create holder
                commentThumbView = AttachmentThumbFactory.createThumbView(mContext, holder.itemView,
                        3, topComment);
                ((CommentViewHolder) holder).commentView = commentThumbView;
            }
            if (commentThumbView != null) {
                // The two flags that ordinary rows fill from the post's author and anonymity are
                // false here. This is the only row that receives expanded.
                commentThumbView.bindWithOptions(postId, topComment, false, false, expanded);
                // On the header comment, a report tap goes to onCommentAvatarClick and a nested
                // reply tap to onCommentActionClick. Clicks, long clicks and like changes are
                // ignored.
                commentThumbView.setOnCommentClickListener(new BaseCommentItem.OnCommentActionListener() {
                    @Override
                    public void onCommentClick(Comment comment) {
                    }

                    @Override
                    public void onCommentLongClick(View relativeView, Comment comment) {
                    }

                    @Override
                    public void onReportClick(Comment comment) {
                        if (actionListener != null) {
                            actionListener.onCommentAvatarClick(comment);
                        }
                    }

                    @Override
                    public void onLikeChanged(long commentId, int newMyLike, LikeRes likeRes, boolean isMainComment) {

                    }

                    @Override
                    public void onSecondaryCommentClick(Comment comment, int position) {
                        if (actionListener != null) {
                            actionListener.onCommentActionClick(comment, position);
                        }
                    }
                });
            }
        } else if (holder.getItemViewType() == TYPE_EMPTY) {
            // The placeholder takes the circle background color under a top comment and white
            // otherwise.
            holder.itemView.setBackgroundColor(topComment != null ? mContext.getResources().getColor(CircleResources.Color2.circle_background) : mContext.getResources().getColor(android.R.color.white));
        } else {
            // Removes the header offset to reach the list index. For example, position 2 under a
            // post reads mData index 1.
            int offset = post == null && topComment == null ? 0 : 1;
            final int commentIndex = position - offset;
            Comment comment = mData.get(commentIndex);
            int type = holder.getItemViewType();
            // Find the corresponding create for the view type

            BaseCommentItem commentThumbView = ((CommentViewHolder) holder).commentView;
            // Passes 1 under a top comment and 0 otherwise, along with the row's view type, so the
            // factory builds the cell matching this holder's type once.
            if (commentThumbView == null) {
                // Analyze the message type and create holder
                commentThumbView = AttachmentThumbFactory.createThumbView(mContext, holder.itemView,
                        topComment != null ? 1 : 0, type);
                ((CommentViewHolder) holder).commentView = commentThumbView;
            }
            if (commentThumbView != null) {
                // Without a post, postUid is null and String.equals(null) returns false, so no
                // comment is flagged as matching the post author. Anonymity likewise comes only
                // from the post.
                String postUid = post != null ? post.accId : null;
                boolean isAnonymous = post != null && post.anonymous;
                commentThumbView.bindWithOptions(postId, comment, comment.accId.equals(postUid), isAnonymous, false);
                // Ordinary rows share commentClickListener, which works out the position from the
                // Comment rather than from the position bound here.
                commentThumbView.setOnCommentClickListener(commentClickListener);
            }
        }
    }

    /**
     * Callbacks to the hosting screen. The positions given to onCommentItemClick and
     * onCommentItemViewClick already include the header offset, so they are adapter positions, not
     * mData indices.
     */
    public interface CommentActionListener {
        void onCommentItemClick(int position, Comment comment);

        void onCommentItemViewClick(View view, int position, Comment comment);

        void onCommentLikeClick(Comment comment);

        void onCommentReplyClick(Comment comment, int index);

        void onPostItemClick(Post post);

        void onPostItemViewClick(Post post, int action);

        void onCommentAvatarClick(Comment comment);

        void onCommentActionClick(Comment comment, int index);

        void onPostAvatarClick(Post post);

        void onPostActionClick(Post post, int action);
    }

    /**
     * Holds the comment cell built in bindHolder so a recycled holder can reuse it.
     */
    class CommentViewHolder extends RvBaseHolder {
        BaseCommentItem commentView;

        CommentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
