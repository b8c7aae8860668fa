/*
 * Feeds posts into a RecyclerView through RvBaseAdapter, showing one empty-state row when the data
 * is null or empty. Each real position gets a view type from ThumbViewFactory.resolveThumbType. On
 * its first bind, a holder builds its PostItemView from that type and layoutMode, then reuses it
 * for later posts. One shared listener receives the callbacks from every PostItemView: most
 * resolve the post's index in mData and forward it to the outer OnPostActionListener. Follow and
 * like changes first update the Post objects in mData; follows then refresh all rows, and likes
 * report the changed post to the outer listener.
 */
package com.miritor.passionet.circle.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miritor.passionet.circle.CircleManager;
import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.LikeUser;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.response.LikeRes;
import com.miritor.passionet.circle.view.postitem.PostItemView;
import com.miritor.passionet.circle.view.postitem.ThumbViewFactory;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;

import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends RvBaseAdapter<Post> {
    private OnPostActionListener listener;
    private int layoutMode;
    /**
     * The view type reserved for the empty-state row; both holder creation and binding branch on
     * it.
     */
    private final static int EMPTY_VIEW_TYPE = -1;
    /**
     * Shared by all rows. Index lookups use mData.indexOf, so a post not in mData, or a null outer
     * listener, drops the event.
     */
    private PostItemView.OnPostActionListener itemListener = new PostItemView.OnPostActionListener() {
        @Override
        public void onPostClick(Post post, boolean word, boolean item) {
            if (mData != null && !mData.isEmpty()) {
                int index = mData.indexOf(post);
                if (index != -1 && listener != null) {
                    listener.onPostStateChanged(index, post, word, item);
                }
            }
        }

        @Override
        public void onCommentClick(Post post, Comment comment) {
            if (mData != null && !mData.isEmpty()) {
                int index = mData.indexOf(post);
                if (index != -1 && listener != null) {
                    listener.onPostComment(index, post, comment);
                }
            }
        }

        @Override
        public void onFollowChanged(long postId, boolean state, boolean skipTarget) {
            if (mData != null && !mData.isEmpty()) {
                String targetAccId = null;
                for (Post post : mData) {
                    if (post.id == postId) {
                        targetAccId = post.accId;
                        if (!skipTarget) {
                            post.follower = state;
                        }
                        break;
                    }
                }
                for (Post post : mData) {
                    if (post.accId.equals(targetAccId)) {
                        post.follower = state;
                    }
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public void onUnfollow(Post post) {
            if (mData != null && !mData.isEmpty()) {
                int index = mData.indexOf(post);
                if (index != -1 && listener != null) {
                    listener.onPostClick(index, post);
                }
            }
        }

        @Override
        public void onForwardClick(Post post) {
            if (mData != null && !mData.isEmpty()) {
                int index = mData.indexOf(post);
                if (index != -1 && listener != null) {
                    listener.onPostLongClick(index, post);
                }
            }
        }

        @Override
        public void onPostLiked(long postId, int likeStatus, LikeRes likeRes, boolean skipTarget) {
            if (mData != null && !mData.isEmpty()) {
                for (Post post : mData) {
                    if (post.id == postId) {
                        if (!skipTarget) {
                            post.feedback.myLike = likeStatus;
                            post.feedback.likes = likeRes.likes;
                            post.feedback.dislikes = likeRes.unlikes;
                            //我点赞了
                            if (likeStatus == 1) {
                                LikeUser like = new LikeUser();
                                like.uuid = CircleManager.getInstance().getProvider().getAccount();
                                like.nickName = CircleManager.getInstance().getProvider().getNickName();
                                if (post.likeUsers == null) {
                                    post.likeUsers = new ArrayList<>();
                                }
                                post.likeUsers.add(like);
                            } else if(likeStatus == 2 && post.likeUsers != null && !post.likeUsers.isEmpty()) { //我取消点赞了
                                // The break right after remove is required: continuing a for-each
                                // over a list just modified would throw
                                // ConcurrentModificationException.
                                for (LikeUser likeUser : post.likeUsers) {
                                    if (likeUser.uuid.equals(CircleManager.getInstance().getProvider().getAccount())) {
                                        post.likeUsers.remove(likeUser);
                                        break;
                                    }
                                }
                            }
                        }
                        if (listener != null) {
                            listener.onPostLikeChanged(mData.indexOf(post), post);
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void onLikeClick(Post post, int action) {
            if (mData != null && !mData.isEmpty()) {
                int index = mData.indexOf(post);
                if (index != -1 && listener != null) {
                    listener.onPostAction(index, post, action);
                }
            }
        }

        @Override
        public void onDislikeClick(Post post, int action) {
            if (mData != null && !mData.isEmpty()) {
                int index = mData.indexOf(post);
                if (index != -1 && listener != null) {
                    listener.onPostMenuAction(index, post, action);
                }
            }
        }
    };

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindPostViewHolder((PostViewHolder) holder, i);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createPostViewHolder(viewGroup, i);
    }

    public interface OnPostActionListener {
        void onPostClick(int position, Post post);

        void onPostAction(int position, Post post, int action);

        void onPostComment(int position, Post post, Comment comment);

        void onPostStateChanged(int position, Post post, boolean word, boolean item);

        void onPostLongClick(int position, Post post);

        void onPostMenuAction(int position, Post post, int action);

        void onPostLikeChanged(int position, Post post);
    }

    /**
     * The data is stored in the inherited mData; null is accepted and produces the empty-state
     * row.
     */
    public PostAdapter(@NonNull Context mContext, int layoutMode, List<Post> data, OnPostActionListener listener) {
        super(mContext);
        mData = data;
        this.layoutMode = layoutMode;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Reserves one row for the empty state: an empty or null list gives 1, and three posts
        // give 3.
        return (mData == null || mData.isEmpty()) ? 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the empty row, since the count is 1 in that case.
        if (position == 0 && (mData == null || mData.isEmpty()) ){
            return EMPTY_VIEW_TYPE;
        } else {
            return ThumbViewFactory.resolveThumbType(mData.get(position));
        }
    }

    @NonNull
    public PostViewHolder createPostViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every non-empty type inflates the same post_rv_item layout; the types differ only in the
        // PostItemView the factory builds at bind time.
        if (i == EMPTY_VIEW_TYPE) {
            return new PostViewHolder(LayoutInflater.from(mContext)
                    .inflate(CircleResources.LayoutRes.post_rv_item_empty, viewGroup, false));
        } else {
            return new PostViewHolder(LayoutInflater.from(mContext)
                    .inflate(CircleResources.LayoutRes.post_rv_item, viewGroup, false));
        }
    }

    public void bindPostViewHolder(@NonNull PostViewHolder holder, int i) {
        if (holder.getItemViewType() == EMPTY_VIEW_TYPE) {
            return;
        }
        Post post = mData.get(i);
        int layout = holder.getItemViewType();
        PostItemView postItemView = holder.cellView;
        // RecyclerView reuses holders only within the same view type, so a cached cellView always
        // matches this row's layout type.
        if (postItemView == null) {
            postItemView = ThumbViewFactory.createThumbView(mContext, holder.itemView, layoutMode, layout);
            holder.cellView = postItemView;
        }
        // If the factory returns null, the row stays unbound.
        if (postItemView != null) {
            postItemView.bind(post);
            // The shared listener is attached on every bind so that reused and newly built item
            // views both report to this adapter.
            postItemView.setOnPostClickListener(itemListener);
        }
    }

    /**
     * Holds the lazily created PostItemView for reuse across binds.
     */
    public static class PostViewHolder extends RvBaseHolder {
        PostItemView cellView;
        PostViewHolder(View itemView) {
            super(itemView);
        }
    }
}
