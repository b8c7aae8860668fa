/*
 * Binds one feed post onto a reusable item layout and turns taps on it into navigation, listener
 * callbacks or like and follow requests. bind stores the post and keeps only its type 1 and type 3
 * attachments. On the first call, and on every call for TYPE_TOPIC, it looks up the child views
 * and wires their listeners; updateViews then sets each section's text and visibility from the
 * item type and the post's scope. Like, dislike and follow taps update the screen at once and send
 * a request through a PostPresenter, whose PostDetailView callbacks write the server result back
 * into the shared post. Subclasses own the attachment area: they supply its layout, find its views
 * and bind the attachments once the container has a width.
 */
package com.miritor.passionet.circle.view.postitem;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.miritor.passionet.circle.CircleManager;
import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Attachment;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.Feedback;
import com.miritor.passionet.circle.bean.LikeUser;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.bean.Topic;
import com.miritor.passionet.circle.comment.PostPresenter;
import com.miritor.passionet.circle.view.contract.PostDetailView;
import com.miritor.passionet.circle.response.GetPostLikeUserRes;
import com.miritor.passionet.circle.response.LikeRes;
import com.miritor.passionet.circle.response.PostDetailRes;
import com.miritor.passionet.circle.storage.AnonymousAvatar;
import com.miritor.passionet.circle.view.comment.AttachmentThumbFactory;
import com.miritor.passionet.circle.view.widget.ExpandableTextView;
import com.miritor.passionet.commonsdk.activity.WebViewActivity;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.flowlayout.FlowLayout;
import com.miritor.passionet.commonsdk.widget.flowlayout.FlowLayoutAdapter;
import com.miritor.passionet.commonsdk.widget.flowlayout.TagFlowLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Subclasses must implement the six abstract attachment hooks; all other rendering and click
 * handling lives here and is driven by the item type passed to the constructor.
 */
public abstract class PostItemView implements PostDetailView{

    /**
     * Item types decide which sections are shown and what each tap does; most checks below compare
     * against these constants one by one, so a new type must be added to each relevant branch.
     */
    public static final int TYPE_HOME = 1;//主页
    public static final int TYPE_FOLLOW = 2;//关注页
    public static final int TYPE_CONTACT = 3;//熟人页
    public static final int TYPE_NEARBY = 4;//附近页
    public static final int TYPE_FORWARD = 5;//转发给页
    public static final int TYPE_SEARCH = 6;//搜索页
    public static final int TYPE_OFFICIAL = 7;//官方页
    public static final int TYPE_TOPIC = 8;//话题页详情页

    /**
     * 用户信息
     */
    private LinearLayout userLayout;
    private ImageView avatarView;
    private TextView userNameView;
    private TextView dateView;
    private TextView followView;
    private ImageView unfollowIcon;
    private TextView contactMeView;
    private ImageView auditStatusIcon;

    /**
     * 帖子内容
     */
    private ExpandableTextView contentView;
    private TextView officialReplyView;
    private TagFlowLayout topicLayout;
    private FrameLayout attachmentLayout;
    /**
     * Rebuilt on every bind from post.attachs, keeping only entries of type 1 or 3 in their
     * original order; an empty list hides the attachment area, and subclasses read it in
     * bindAttachments.
     */
    protected List<Attachment> attachments = new ArrayList<Attachment>();
    /**
     * 链接
     */
    private LinearLayout linkLayout;
    private ImageView linkIcon;
    private TextView linkTitle;
    private TextView linkUrl;
    /**
     * 牛评
     */
    private FrameLayout coolCommentLayout;
    /**
     * 操作反馈
     */
    private LinearLayout featureLayout;
    private LinearLayout forwardLayout;
    private ImageView forwardIcon;
    private TextView forwardCount;
    private LinearLayout commentLayout;
    private ImageView commentIcon;
    private TextView commentCount;
    private LinearLayout likeLayout;
    private ImageView likeIcon;
    private TextView likeCount;
    private LinearLayout dislikeLayout;
    private ImageView dislikeIcon;
    private TextView dislikeCount;
    /**
     * 点赞
     */
    private TextView likeDetailView;
    /**
     * 评论
     */
    private LinearLayout commentsLayout;
    /**
     * 帖子Scope标注
     */
    private ImageView scopeIcon;
    /**
     * 点赞动画View
     */
    private LottieAnimationView likeAnimation;



    protected Context context;
    /**
     * The post currently shown, replaced on every bind; click handlers and presenter callbacks
     * read it at event time, which is why results are matched by comparing post ids.
     */
    protected Post post;
    protected View itemView;
    protected @ItemType
    int type;
    protected OnPostActionListener listener;
    /**
     * Presenter results come back through the PostDetailView methods implemented at the end of
     * this class.
     */
    private PostPresenter presenter;

    /**
     * No views are looked up here; findViews runs on the first bind, so bind must be called before
     * any click can reach this item.
     */
    public PostItemView(Context context, View itemView, @ItemType int type) {
        this.context = context;
        this.itemView = itemView;
        this.type = type;
        presenter = new PostPresenter(false);
        presenter.attachPostView(this);
    }

    /**
     * The post must be non-null, because its fields are read without checks. Attachments are
     * filtered before updateViews runs, since updateViews decides from attachments.isEmpty()
     * whether to show the attachment area.
     */
    public void bind(Post post) {
        this.post = post;
        attachments.clear();
        if (post.attachs != null && !post.attachs.isEmpty()) {
            for (Attachment attachment : post.attachs) {
                if (attachment.type == 1 || attachment.type == 3) {
                    attachments.add(attachment);
                }
            }
        }
        // A recycled item keeps its views and listeners, so lookup and wiring normally happen
        // once; for TYPE_TOPIC both are repeated on every bind.
        if (!userViewsBound || type == TYPE_TOPIC) {
            userViewsBound = true;
            findViews();
        }
        if (!contentViewsBound || type == TYPE_TOPIC) {
            contentViewsBound = true;
            setupListeners();
        }
        updateViews();
    }

    /**
     * Both flags start false and are set to true on the first bind.
     */
    private boolean userViewsBound = false;//用户信息View是否已赋值
    private boolean contentViewsBound = false;//内容信息View是否已赋值
    /**
     * getLayoutId is inflated into the attachment container when it is empty; initAttachmentViews
     * runs at the end of findViews and setupAttachmentListeners at the end of setupListeners.
     */
    protected abstract int getLayoutId();
    protected abstract void initAttachmentViews();
    protected abstract void setupAttachmentListeners();
    /**
     * updateViews uses these three hooks: until isAttachmentMeasured returns true, it waits for a
     * non-zero container width, passes it to onAttachmentWidthMeasured, and only then calls
     * bindAttachments.
     */
    protected abstract boolean isAttachmentMeasured();
    protected abstract void onAttachmentWidthMeasured(int measuredWidth);
    protected abstract void bindAttachments();

    /**
     * Searches only inside itemView, and the return type is inferred from the field being
     * assigned; an id that is absent from the item layout gives null.
     */
    protected <T extends View> T findViewById(@IdRes int viewId) {
        return itemView.findViewById(viewId);
    }

    /**
     * Every view found here is used later without a null check, so the item layout must contain
     * each of these ids.
     */
    private void findViews() {
        //用户信息
        userLayout = findViewById(CircleResources.Id.post_item_ll_user_layout);
        avatarView = findViewById(CircleResources.Id.post_item_iv_user_avatar);
        userNameView = findViewById(CircleResources.Id.post_item_tv_user_name);
        dateView = findViewById(CircleResources.Id.post_item_tv_date);
        followView = findViewById(CircleResources.Id.post_item_tv_follow);
        unfollowIcon = findViewById(CircleResources.Id.post_item_iv_unfollow);
        contactMeView = findViewById(CircleResources.Id.post_item_tv_contact_me);
        auditStatusIcon = findViewById(CircleResources.Id.post_item_tv_audit_status);
        //帖子内容
        contentView = findViewById(CircleResources.Id.post_item_tv_content);
        officialReplyView = findViewById(CircleResources.Id.post_item_tv_official_reply);
        topicLayout = findViewById(CircleResources.Id.post_item_tfl_topic);
        attachmentLayout = findViewById(CircleResources.Id.post_item_fl_attachment);
        //话题详情页帖子item不展示附件内容
        if(type == TYPE_TOPIC){
            // Clearing the container makes the child-count check below inflate a fresh attachment
            // layout on every topic bind, because findViews reruns for that type.
            attachmentLayout.removeAllViews();
        }
        linkLayout = findViewById(CircleResources.Id.post_item_rl_link);
        linkIcon = findViewById(CircleResources.Id.post_item_iv_link_icon);
        linkTitle = findViewById(CircleResources.Id.post_item_tv_link_title);
        linkUrl = findViewById(CircleResources.Id.post_item_tv_link_url);
        //牛评
        coolCommentLayout = findViewById(CircleResources.Id.post_item_fl_cool_comment);
        //操作反馈
        featureLayout = findViewById(CircleResources.Id.post_item_ll_feature);
        forwardLayout = findViewById(CircleResources.Id.post_item_ll_forward);
        forwardIcon = findViewById(CircleResources.Id.post_item_iv_forward);
        forwardCount = findViewById(CircleResources.Id.post_item_tv_forward);
        commentLayout = findViewById(CircleResources.Id.post_item_ll_comment);
        commentIcon = findViewById(CircleResources.Id.post_item_iv_comment);
        commentCount = findViewById(CircleResources.Id.post_item_tv_comment);
        likeLayout = findViewById(CircleResources.Id.post_item_ll_like);
        likeIcon = findViewById(CircleResources.Id.post_item_iv_like);
        likeCount = findViewById(CircleResources.Id.post_item_tv_like);
        dislikeLayout = findViewById(CircleResources.Id.post_item_ll_dislike);
        dislikeIcon = findViewById(CircleResources.Id.post_item_iv_dislike);
        dislikeCount = findViewById(CircleResources.Id.post_item_tv_dislike);
        //点赞
        likeDetailView = findViewById(CircleResources.Id.post_item_tv_liked_detail);
        //评论
        commentsLayout = findViewById(CircleResources.Id.post_item_ll_comments);
        //帖子Scope标注
        scopeIcon = findViewById(CircleResources.Id.post_item_iv_scope);
        //点赞动画
        likeAnimation = findViewById(CircleResources.Id.post_item_lottie_like);
        // Inflating with attachmentLayout as root adds the layout as a child; skipping this when
        // children already exist keeps rebinds from stacking copies.
        if (attachmentLayout.getChildCount() == 0) {
            //附件布局
            View.inflate(context, getLayoutId(), attachmentLayout);
        }
        // Runs after the inflation above so the subclass can find the views inside the attachment
        // layout.
        initAttachmentViews();
    }

    private void setupListeners() {
        //条目点击
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounced per view, so a rapid second tap on the same view is dropped.
                if (!ViewClickDebouncer.isFastClickView(v)) {
                    if (listener != null) {
                        listener.onPostClick(post, false, false);
                    }
                }
            }
        });
        //条目长按
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        //展开按钮处理
        contentView.setOnExpandContentListener(new ExpandableTextView.ExpandContentListener() {
            @Override
            public boolean interceptExpand() {
                boolean isIntercept = false;
                if (type == TYPE_HOME) {
                    if (post.scope == 0) {
                        post.expandContent = true;
                    } else {
                        if (contentView.getOriginalTextLineCount() > 12) {
                            isIntercept = true;
                            if (listener != null) {
                                listener.onPostClick(post, true, false);
                            }
                        } else {
                            isIntercept = false;
                            post.expandContent = true;
                        }
                    }
                } else if (type == TYPE_FOLLOW|| type == TYPE_CONTACT || type == TYPE_NEARBY
                        || type == TYPE_FORWARD || type == TYPE_SEARCH) {
                    if (post.digest != null && post.digest.length() >= 240) {
                        isIntercept = true;
                        if (listener != null) {
                            listener.onPostClick(post, true, false);
                        }
                    } else {
                        post.expandContent = true;
                    }
                } else {
                    post.expandContent = true;
                }
                return isIntercept;
            }

            @Override
            public boolean interceptCollapse() {
                // Collapsing is never blocked; it only records the state for later rebinds.
                post.expandContent = false;
                return false;
            }
        });
        //点赞动画相关处理
        likeAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                likeAnimation.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                likeAnimation.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                likeAnimation.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Every tappable child shares one listener that dispatches on the view id.
        avatarView.setOnClickListener(clickListener);
        followView.setOnClickListener(clickListener);
        unfollowIcon.setOnClickListener(clickListener);
        contactMeView.setOnClickListener(clickListener);
        linkLayout.setOnClickListener(clickListener);
        coolCommentLayout.setOnClickListener(clickListener);
        forwardLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        likeLayout.setOnClickListener(clickListener);
        dislikeLayout.setOnClickListener(clickListener);
        setupAttachmentListeners();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch below is further gated by item type; a type that is not listed in a
            // branch makes that tap do nothing.
            if (!ViewClickDebouncer.isFastClickView(v)) {
                if (CircleResources.Id.post_item_iv_user_avatar == v.getId()) {
                    if (type == TYPE_HOME || type == TYPE_FOLLOW || type == TYPE_CONTACT
                            || type == TYPE_NEARBY || type == TYPE_FORWARD || type == TYPE_OFFICIAL) {
                        // Anonymous posts never open a profile; TYPE_SEARCH opens the post
                        // instead, and TYPE_TOPIC ignores the tap.
                        if (!post.anonymous) {
                            CircleManager.getInstance().getProvider().openUserPage(context, post.accId, 2);
                        }
                    } else if (type == TYPE_SEARCH) {
                        if (listener != null) {
                            listener.onPostClick(post, false, false);
                        }
                    }
                } else if (CircleResources.Id.post_item_tv_follow == v.getId()) {
                    if (type == TYPE_FOLLOW || type == TYPE_NEARBY || type == TYPE_OFFICIAL) {
                        if (presenter != null) {
                            // The button is hidden before the request is answered; followResult
                            // shows it again if the request fails and the item still holds the
                            // same post.
                            followView.setVisibility(View.GONE);
                            presenter.followPost(post, post.accId);
                        }
                    }
                } else if (CircleResources.Id.post_item_iv_unfollow == v.getId()) {
                    if (type == TYPE_HOME) {
                        if (listener != null) {
                            listener.onUnfollow(post);
                        }
                    }
                } else if (CircleResources.Id.post_item_tv_contact_me == v.getId()) {
                    if (type == TYPE_CONTACT || (type == TYPE_NEARBY && post.scope == 9)) {
                        // The tag is the Boolean from isFriend, set in updateViews in the same
                        // branch that makes this view visible, so a tappable view always carries
                        // it.
                        boolean friend = (Boolean) contactMeView.getTag();
                        if (friend) {
                            CircleManager.getInstance().getProvider().startChat(context, post.accId);
                        } else {
                            // The add-friend request casts context to Activity, so on these item
                            // types the view must be built with an Activity context.
                            CircleManager.getInstance().getProvider().requestAddFriend((Activity) context, post.accId);
                        }
                    }
                } else if (CircleResources.Id.post_item_rl_link == v.getId()) {
                    // The link area is visible only when post.link and its url are present, so
                    // link is non-null whenever this runs.
                    WebViewActivity.start(context, post.link.url);
                } else if (CircleResources.Id.post_item_ll_forward == v.getId()) {
                    // These are the same scope and audit values for which updateViews shows the
                    // audit icon on TYPE_FORWARD; such posts show a toast instead of forwarding.
                    if (type == TYPE_FORWARD && (post.scope == 2 || post.scope == 9)
                            && (post.auditStatus == 0 || post.auditStatus == 9)) {
                        Toast.makeText(context, CircleResources.StringRes2.post_forward_not_audit, Toast.LENGTH_SHORT).show();
                    } else {
                        if (listener != null && type != TYPE_TOPIC) {
                            listener.onForwardClick(post);
                        }
                    }
                } else if (CircleResources.Id.post_item_ll_comment == v.getId()) {
                    // On TYPE_HOME with scope 0 and on TYPE_OFFICIAL, the listener gets a null
                    // comment; elsewhere the post opens with comments. TYPE_TOPIC does nothing.
                    if (listener != null && type == TYPE_HOME) {
                        if (post.scope == 0) {
                            listener.onCommentClick(post, null);
                        } else {
                            listener.onPostClick(post, false, true);
                        }
                    } else if (listener != null && (type == TYPE_FOLLOW || type == TYPE_CONTACT
                            || type == TYPE_NEARBY || type == TYPE_FORWARD || type == TYPE_SEARCH)) {
                        listener.onPostClick(post, false, true);
                    } else if (listener != null && type == TYPE_OFFICIAL) {
                        listener.onCommentClick(post, null);
                    }
                } else if (CircleResources.Id.post_item_ll_like == v.getId()) {
                    // Topic items hide the feature bar, so like taps end here; for other types,
                    // updateViews has already ensured post.feedback is non-null.
                    if (type == TYPE_TOPIC) {
                        return;
                    }
                    // The icon's selected state stands for the current vote. For example, with
                    // likes 5 and dislikes 3 while dislike is selected, the texts become 6 and 2,
                    // selection moves to like, and a request is sent; post.feedback itself keeps
                    // the old counts until postLikeResult stores the server values. Tapping an
                    // already-liked post only notifies the listener.
                    if (!likeIcon.isSelected()) {
                        if (dislikeIcon.isSelected()) {
                            dislikeCount.setText(String.valueOf(post.feedback.dislikes - 1));
                        }
                        playLikeAnimation(true);
                        likeCount.setText(String.valueOf(post.feedback.likes + 1));
                        updateLikeState(1);
                        if (presenter != null) {
                            presenter.likePost(post, true, 1);
                        }
                    } else {
                        if (listener != null) {
                            listener.onLikeClick(post, 1);
                        }
                    }
                } else if (CircleResources.Id.post_item_ll_dislike == v.getId()) {
                    if (type == TYPE_TOPIC) {
                        return;
                    }
                    // Mirrors the like branch: it decrements the like text if like was selected,
                    // plays the dislike animation and sends state 2.
                    if (!dislikeIcon.isSelected()) {
                        if (likeIcon.isSelected()) {
                            likeCount.setText(String.valueOf(post.feedback.likes - 1));
                        }
                        playLikeAnimation(false);
                        dislikeCount.setText(String.valueOf(post.feedback.dislikes + 1));
                        updateLikeState(2);
                        if (presenter != null) {
                            presenter.likePost(post, false, 2);
                        }
                    } else {
                        if (listener != null) {
                            listener.onLikeClick(post, 2);
                        }
                    }
                } else if (CircleResources.Id.post_item_fl_cool_comment == v.getId()) {
                    // These four types open the post only when scope is 2 or 9, while follow and
                    // contact items always do; this matches when updateViews builds the cool
                    // comment for them.
                    if (type == TYPE_HOME || type == TYPE_NEARBY || type == TYPE_FORWARD || type == TYPE_SEARCH) {
                        if (post.scope == 2 || post.scope == 9) {
                            if (listener != null) {
                                listener.onPostClick(post, false, true);
                            }
                        }
                    } else if (type == TYPE_FOLLOW || type == TYPE_CONTACT) {
                        if (listener != null) {
                            listener.onPostClick(post, false, true);
                        }
                    }
                }
            }
        }
    };

    /**
     * Every section sets both its shown and hidden state, so a recycled view carries nothing over
     * from the previous post.
     */
    private void updateViews() {
        // Cleared first so that an image still loading for the previous post cannot land in this
        // avatar.
        GlideUtil.clearImage(context, avatarView);
        //头像、用户名
        if (post.anonymous) {
            avatarView.setImageResource(AnonymousAvatar.pickAvatar(post.author));
        } else {
            // The placeholder is generated from the author name and used for both the loading and
            // error states.
            Drawable placeHolder = AvatarDrawableFactory.getInstance().createAvatar(post.author, 12);
            GlideUtil.loadImageWithPlaceholders(context, post.avatar, avatarView, placeHolder, placeHolder, true, true, -1, true);
        }
        userNameView.setText(post.author);
        //发表日期
        if (type == TYPE_FOLLOW || type == TYPE_OFFICIAL) {
            dateView.setVisibility(View.GONE);
        } else {
            dateView.setVisibility(View.VISIBLE);
            // Both the raw timestamp and its parse with the "yyyy-MM-dd HH:mm" pattern are passed
            // to the relative-time formatter.
            dateView.setText(DateTimeUtils.formatRelativeTime(context, post.timestamp, DateTimeUtils.parseDate(post.timestamp, "yyyy-MM-dd HH:mm")));
        }
        //关注
        if (type == TYPE_FOLLOW || (type == TYPE_NEARBY && post.scope == 2) || (type == TYPE_OFFICIAL && post.scope == 2)) {
            // Hidden for anonymous posts, authors already followed and the viewer's own posts;
            // accId is called with equals and so must be non-null.
            if (post.anonymous || post.follower || post.accId.equals(CircleManager.getInstance().getProvider().getAccount())) {
                followView.setVisibility(View.GONE);
            } else {
                followView.setVisibility(View.VISIBLE);
            }
        } else {
            followView.setVisibility(View.GONE);
        }
        //取消关注
        if (type == TYPE_HOME) {
            if (post.anonymous || post.accId.equals(CircleManager.getInstance().getProvider().getAccount())) {
                unfollowIcon.setVisibility(View.GONE);
            } else {
                unfollowIcon.setVisibility(View.VISIBLE);
            }
        } else {
            unfollowIcon.setVisibility(View.GONE);
        }
        //联系我
        if (type == TYPE_CONTACT || (type == TYPE_NEARBY && post.scope == 9)) {
            if (post.anonymous || post.accId.equals(CircleManager.getInstance().getProvider().getAccount())) {
                contactMeView.setVisibility(View.GONE);
            } else {
                contactMeView.setVisibility(View.VISIBLE);
                // Stores the friendship result that the contact-me click handler later reads to
                // choose between chat and an add-friend request.
                contactMeView.setTag(CircleManager.getInstance().getProvider().isFriend(post.accId));
            }
        } else {
            contactMeView.setVisibility(View.GONE);
        }
        //工作圈post审核状态
        if (type == TYPE_FORWARD && (post.scope == 2 || post.scope == 9)) {
            // Only auditStatus 0 and 9 have an icon; any other value hides it.
            if (post.auditStatus == 0) {
                auditStatusIcon.setVisibility(View.VISIBLE);
                auditStatusIcon.setImageResource(CircleResources.Drawable2.post_auditing);
            } else if (post.auditStatus == 9) {
                auditStatusIcon.setVisibility(View.VISIBLE);
                auditStatusIcon.setImageResource(CircleResources.Drawable2.post_audit_failed);
            } else {
                auditStatusIcon.setVisibility(View.GONE);
            }
        } else {
            auditStatusIcon.setVisibility(View.GONE);
        }
        //内容简介描述
        String digest = "";
        // Official and topic items show the full content, while the other types show the digest; a
        // null or empty value hides the text view.
        if (type == TYPE_OFFICIAL || type == TYPE_TOPIC) {
            digest = post.content;
        } else {
            digest = post.digest;
        }
        if (!TextUtils.isEmpty(digest)) {
            contentView.setVisibility(View.VISIBLE);
            //话题详情页帖子item禁用展开功能
            if(type == TYPE_TOPIC){
                // Topic items get plain text with no expand control.
                contentView.setNeedExpandContent(false);
                contentView.setText(digest);
            }else {
                contentView.setNeedExpandContent(true);
                contentView.setText(digest);
                // Restores the expanded or collapsed state recorded by the expand listener, so
                // scrolling back keeps the user's choice.
                contentView.setIsExpand(post.expandContent);
            }
        } else {
            contentView.setVisibility(View.GONE);
        }
        //官方评论可公开点评
        String officialComment = "";
        // Scope 0 suppresses the reply on these types and on TYPE_OFFICIAL, which reads
        // officialComment instead of officialDigest; follow and contact items always use
        // officialDigest, and topic items never show one.
        if (type == TYPE_HOME || type == TYPE_NEARBY || type == TYPE_FORWARD || type == TYPE_SEARCH) {
            if (post.scope == 0) {
                //不可公开点评时，不展示点评
            } else {
                officialComment = post.officialDigest;
            }
        } else if (type == TYPE_FOLLOW || type == TYPE_CONTACT) {
            officialComment = post.officialDigest;
        } else if (type == TYPE_OFFICIAL) {
            if (post.scope == 0) {
                //不可公开点评时，不展示点评
            } else {
                officialComment = post.officialComment;
            }
        }
        if (!TextUtils.isEmpty(officialComment)) {
            officialReplyView.setVisibility(View.VISIBLE);
            // The resource string is used as a format pattern with the reply text as its single
            // argument.
            officialReplyView.setText(String.format(context.getResources().getString(CircleResources.StringRes2.comment_official), officialComment));
        } else {
            officialReplyView.setVisibility(View.GONE);
        }
        //话题
        if (type == TYPE_TOPIC) {
            // A new adapter is built on every bind. Each topic becomes a TextView with a 9dp right
            // margin, 9dp horizontal and 5dp vertical padding, and 13sp text, since setTextSize
            // without a unit uses sp.
            if (post.topic != null && !post.topic.isEmpty()) {
                topicLayout.setVisibility(View.VISIBLE);
                topicLayout.setAdapter(new FlowLayoutAdapter<Topic>(post.topic) {
                    @Override
                    public View getView(FlowLayout parent, int position, Topic topic) {
                        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, context.getResources().getDisplayMetrics());
                        TextView topicTv = new TextView(context);
                        topicTv.setLayoutParams(layoutParams);
                        topicTv.setBackground(SkinCompatResources.getDrawable(context, CircleResources.Drawable2.bg_post_official_reply));
                        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, context.getResources().getDisplayMetrics());
                        int padding2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
                        topicTv.setPadding(padding, padding2, padding, padding2);
                        topicTv.setTextColor(SkinCompatResources.getColor(context, CircleResources.Color2.common_theme_second_color));
                        topicTv.setTextSize(13);
                        topicTv.setText(topic.name);
                        return topicTv;
                    }
                });

            } else {
                topicLayout.setVisibility(View.GONE);
            }
        } else {
            topicLayout.setVisibility(View.GONE);
        }
        //展示图片or视频
        if (!attachments.isEmpty()) {
            attachmentLayout.setVisibility(View.VISIBLE);
            // Before the first layout pass the width is still 0. The posted runnable runs after
            // layout and reposts itself every 10 ms until a positive width appears, then reports
            // that width and binds; once measured, later binds go straight to bindAttachments.
            if (!isAttachmentMeasured()) {
                attachmentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (attachmentLayout.getMeasuredWidth() > 0) {
                            onAttachmentWidthMeasured(attachmentLayout.getMeasuredWidth());
                            bindAttachments();
                        } else {
                            attachmentLayout.postDelayed(this, 10);
                        }
                    }
                });
            } else {
                bindAttachments();
            }
        } else {
            attachmentLayout.setVisibility(View.GONE);
        }
        //链接
        if (post.link != null && !TextUtils.isEmpty(post.link.url)) {
            linkLayout.setVisibility(View.VISIBLE);
            //图标
            Drawable placeHolder = SkinCompatResources.getDrawable(context, CircleResources.Drawable2.circle_link_default_icon);
            // The last two arguments differ from the avatar load: corner radius 5dp converted to
            // pixels, and false.
            GlideUtil.loadImageWithPlaceholders(context, post.link.icon, linkIcon, placeHolder, placeHolder, true, true,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()), false);
            //主标题
            if (post.link.title == null || TextUtils.isEmpty(post.link.title.trim())) {
                linkTitle.setVisibility(View.GONE);
            } else {
                linkTitle.setText(post.link.title.trim());
                linkTitle.setVisibility(View.VISIBLE);
            }
            //副标题
            linkUrl.setText(post.link.url);
        } else {
            linkLayout.setVisibility(View.GONE);
        }
        // Clearing first ensures that the inflated comment item is child 0, which getChildAt(0)
        // below relies on.
        coolCommentLayout.removeAllViews();

        //牛评(可公开点评才有，不能公开点评时不展示)
        Comment coolComment = null;
        // A temporary Comment is built from coolDigest and coolAttachs when either the text is
        // non-empty or attachments exist; scope 0 suppresses it on these four types, and other
        // types never show it.
        if (type == TYPE_HOME || type == TYPE_NEARBY || type == TYPE_FORWARD || type == TYPE_SEARCH) {
            if (post.scope != 0) {
                if (!TextUtils.isEmpty(post.coolDigest) || (post.coolAttachs != null && !post.coolAttachs.isEmpty())) {
                    coolComment = new Comment();
                    coolComment.content = post.coolDigest;
                    coolComment.attachs = post.coolAttachs;
                }
            }
        } else if (type == TYPE_FOLLOW || type == TYPE_CONTACT ) {
            if ((!TextUtils.isEmpty(post.coolDigest) || (post.coolAttachs != null && !post.coolAttachs.isEmpty()))) {
                coolComment = new Comment();
                coolComment.content = post.coolDigest;
                coolComment.attachs = post.coolAttachs;
            }
        }
        if (coolComment != null) {
            coolCommentLayout.setVisibility(View.VISIBLE);
            // Inflating with the container as root appends the comment item, so the removeAllViews
            // call above is what keeps it single.
            View.inflate(context, CircleResources.LayoutRes.comment_rv_item, coolCommentLayout);
            View commentItemView = coolCommentLayout.getChildAt(0);
            AttachmentThumbFactory.createThumbView(context, commentItemView, 2, coolComment).bind(post.id, coolComment);
        } else {
            coolCommentLayout.setVisibility(View.GONE);
        }
        //操作反馈
        if (type == TYPE_TOPIC) {
            // Topic items have no counts or like buttons, which is why the like and dislike
            // handlers return early for that type.
            featureLayout.setVisibility(View.GONE);
        } else {
            featureLayout.setVisibility(View.VISIBLE);
            if (post.feedback == null) {
                // A missing feedback object is filled in on the shared post, so click handlers and
                // postLikeResult can read its fields without null checks.
                post.feedback = new Feedback();
            }
            forwardCount.setText(String.valueOf(post.feedback.forwards));
            commentCount.setText(String.valueOf(post.feedback.comments));
            likeCount.setText(String.valueOf(post.feedback.likes));
            dislikeCount.setText(String.valueOf(post.feedback.dislikes));
            // Applies the stored vote so the selected icons match the server state whenever the
            // item is rebound.
            updateLikeState(post.feedback.myLike);
        }
        //帖子标注
        if (type == TYPE_HOME || type == TYPE_NEARBY || type == TYPE_FORWARD || type == TYPE_SEARCH) {
            if (post.scope == 2) {
                scopeIcon.setVisibility(View.VISIBLE);
                scopeIcon.setImageResource(CircleResources.Drawable2.post_scope_public);
            } else if (post.scope == 9) {
                scopeIcon.setVisibility(View.VISIBLE);
                scopeIcon.setImageResource(CircleResources.Drawable2.post_scope_promotion);
            } else {
                scopeIcon.setVisibility(View.GONE);
            }
        } else if (type == TYPE_CONTACT) {
            scopeIcon.setVisibility(View.VISIBLE);
            scopeIcon.setImageResource(CircleResources.Drawable2.post_scope_promotion);
        } else {
            scopeIcon.setVisibility(View.GONE);
        }
        //点赞
        updateLikeDetail();
        //评论显示
        updateComments();
    }

    /**
     * Selection is applied to the layout, icon and count together; 1 selects like, 2 selects
     * dislike, and any other value, such as 0, clears both. Click handlers treat the icon's
     * selected state as the current vote.
     */
    private void updateLikeState(int myLike) {
        if (myLike == 1) {
            likeLayout.setSelected(true);
            likeIcon.setSelected(true);
            likeCount.setSelected(true);
            dislikeLayout.setSelected(false);
            dislikeIcon.setSelected(false);
            dislikeCount.setSelected(false);
        } else if (myLike == 2) {
            likeLayout.setSelected(false);
            likeIcon.setSelected(false);
            likeCount.setSelected(false);
            dislikeLayout.setSelected(true);
            dislikeIcon.setSelected(true);
            dislikeCount.setSelected(true);
        } else {
            likeLayout.setSelected(false);
            likeIcon.setSelected(false);
            likeCount.setSelected(false);
            dislikeLayout.setSelected(false);
            dislikeIcon.setSelected(false);
            dislikeCount.setSelected(false);
        }
    }
    /**
     * 更新点赞显示
     */
    private void updateLikeDetail() {
        //只有可公开评论帖子才显示点赞
        if (type == TYPE_HOME && post.scope == 0) {
            // Shown only on TYPE_HOME with scope 0, the same condition that updateComments uses,
            // so the margins below adjust between the two.
            if (post.likeUsers != null && !post.likeUsers.isEmpty()) {
                likeDetailView.setVisibility(View.VISIBLE);
                // LinkMovementMethod is needed so taps inside the text reach the MentionSpan click
                // handlers.
                likeDetailView.setMovementMethod(LinkMovementMethod.getInstance());
                StringBuffer cacheMsg = new StringBuffer();
                //先以like_sign占位，再替换为点赞图标
                cacheMsg.append("like_sign");
                cacheMsg.append("  ");
                Drawable likeDrawable = context.getResources().getDrawable(CircleResources.Drawable2.post_like_detail);
                likeDrawable.setBounds(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, context.getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics()));
                ImageSpan span = new ImageSpan(likeDrawable);
                List<MentionSpan> mentionSpans = new ArrayList<MentionSpan>();
                for (int i = 0; i < post.likeUsers.size(); i++) {
                    if (i != 0) {
                        cacheMsg.append("、");
                    }
                    LikeUser user = post.likeUsers.get(i);
                    // Spans are recorded by offset into the growing buffer. For example, with
                    // users "Ann" and "Bo", the text is "like_sign  Ann、Bo": "Ann" starts at 11 (9
                    // placeholder characters plus 2 spaces) with length 3, and "Bo" starts at 15,
                    // after the separator at 14.
                    MentionSpan mentionSpan = new MentionSpan(cacheMsg.length(), user.nickName.length(), user.uuid);
                    mentionSpans.add(mentionSpan);
                    cacheMsg.append(user.nickName);
                }
                SpannableString span1 = new SpannableString(cacheMsg);
                // The ImageSpan covers the 9 placeholder characters, so the 17x15dp like icon is
                // drawn in their place.
                span1.setSpan(span, 0, "like_sign".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                for (MentionSpan mentionSpan : mentionSpans) {
                    span1.setSpan(mentionSpan, mentionSpan.start, mentionSpan.start + mentionSpan.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                likeDetailView.setText(span1);
            } else {
                likeDetailView.setVisibility(View.GONE);
            }
            // Comments visible from this or a previous bind sit 1dp below the like line;
            // updateComments sets the same margin again after it runs.
            if (commentsLayout.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentsLayout.getLayoutParams();
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
                commentsLayout.setLayoutParams(layoutParams);
            }
        } else {
            likeDetailView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the character range used when the span is applied and the user id whose page opens on
     * tap.
     */
    private class MentionSpan extends ClickableSpan {
        private int start;
        private int length;
        private String userId;

        MentionSpan(int start, int length, String userId) {
            this.start = start;
            this.length = length;
            this.userId = userId;
        }

        @Override
        public void onClick(@NonNull View v) {
            CircleManager.getInstance().getProvider().openUserPage(context, userId, 2);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Not calling super skips ClickableSpan's default link drawing, so names are not
            // underlined.
            ds.setUnderlineText(false);
        }
    }
    /**
     * 更新评论
     */
    private void updateComments() {
        //只有可公开评论帖子才显示评论
        if (type == TYPE_HOME && post.scope == 0) {
            // Comment views are rebuilt from scratch on every bind; each one is a TextView from
            // createCommentView.
            if (post.comments != null && !post.comments.isEmpty()) {
                commentsLayout.setVisibility(View.VISIBLE);
                commentsLayout.removeAllViews();
                for (Comment comment : post.comments) {
                    commentsLayout.addView(createCommentView(comment));
                }
            } else {
                commentsLayout.setVisibility(View.GONE);
            }
            //帖子是否可公开点评，更新layout属性
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentsLayout.getLayoutParams();
            // The margin is 1dp when the like line is shown above, and 9dp otherwise.
            if (likeDetailView.getVisibility() == View.VISIBLE) {
                //如果存在点赞，评论与其间距设定
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            } else {
                //否则与牛评间距设定
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, context.getResources().getDisplayMetrics());
            }
            commentsLayout.setLayoutParams(layoutParams);
        } else {
            commentsLayout.setVisibility(View.GONE);
        }
    }

    private class CommentClickListener implements View.OnClickListener {
        private Comment comment;

        CommentClickListener(Comment comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {

            // Rechecks the type and scope at tap time, because the same recycled view may now hold
            // a different post.
            if (listener != null && type == TYPE_HOME && post.scope == 0) {
                listener.onCommentClick(post, comment);
            }
        }
    }
    /**
     * 创建评论View
     */
    private View createCommentView(final Comment comment) {
        String replyName = null, replyContent = null;
        // With a reply target, the format resource takes author, reply name and content; without
        // one it takes author and content. Null content becomes an empty string.
        if (comment.reply != null) {
            replyName = comment.reply.nickName;
        }
        if (comment.content != null) {
            replyContent = comment.content;
        } else {
            replyContent = "";
        }
        String sourceContent = "";
        if (comment.reply != null) {
            sourceContent = String.format(context.getResources().getString(CircleResources.StringRes2.comment_who_reply_who), comment.author, replyName, replyContent);
        } else {
            sourceContent = String.format(context.getResources().getString(CircleResources.StringRes2.circle_secondary_comment_content), comment.author, replyContent);
        }

        //每种附件类型只追加一次标识
        boolean audioFlag = false, pictureFlag = false, movieFlag = false;
        // Each attachment type adds its sign at most once. For example, types 1, 1, 3 append the
        // picture sign once and then the video sign; types other than 1, 2 and 3 add nothing.
        if (comment.attachs != null && !comment.attachs.isEmpty()) {
            for (Attachment attachment : comment.attachs) {
                if (attachment.type == 1 && !pictureFlag) {
                    pictureFlag = true;
                    sourceContent += context.getResources().getString(CircleResources.StringRes2.circle_attachment_sign_picture);
                } else if (attachment.type == 2 && !audioFlag) {
                    audioFlag = true;
                    sourceContent += context.getResources().getString(CircleResources.StringRes2.circle_attachment_sign_audio);
                } else if (attachment.type == 3 && !movieFlag) {
                    movieFlag = true;
                    sourceContent += context.getResources().getString(CircleResources.StringRes2.circle_attachment_sign_video);
                }
            }
        }
        SpannableString ss = new SpannableString(sourceContent);
        //spann设置
        ForegroundColorSpan authorColor = new ForegroundColorSpan(Color.parseColor("#77aafd"));
        int authNameLength = comment.author.length();
        // The author span covers the first author.length() characters, so it lines up only when
        // the formatted text begins with the author name.
        ss.setSpan(authorColor, 0, authNameLength, comment.reply != null ? Spanned.SPAN_INCLUSIVE_EXCLUSIVE : Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (comment.reply != null) {
            ForegroundColorSpan replayAuth = new ForegroundColorSpan(Color.parseColor("#77aafd"));
            String replayContent = context.getResources().getString(CircleResources.StringRes2.comment_reply);
            // The reply name is located by searching for the comment_reply string after the author
            // name, then highlighting replyName.length() characters after it; the reply name must
            // be non-null here.
            int start = sourceContent.indexOf(replayContent, authNameLength) + replayContent.length();
            ss.setSpan(replayAuth, start, start + replyName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        TextView sourceView = newCommentTextView();
        sourceView.setText(ss);
        // The whole line is clickable, but CommentClickListener acts only on TYPE_HOME posts with
        // scope 0.
        sourceView.setOnClickListener(new CommentClickListener(comment));
        return sourceView;
    }
    /**
     * 初始化Comment TextView
     */
    private TextView newCommentTextView() {
        TextView textView = new TextView(context);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        // createCommentView runs before addView, so the child count is the number of comments
        // already added, and only the first comment gets no top margin.
        if (commentsLayout.getChildCount() > 0) {
            params.topMargin = context.getResources().getDimensionPixelOffset(CircleResources.Dimen.secondary_comment_space);
        }
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(CircleResources.Dimen.secondary_comment_text_size));
        textView.setTextColor(Color.parseColor("#3f3f3f"));
        textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()), 1F);
        return textView;
    }

    /**
     * 播放点赞动画
     */
    private void playLikeAnimation(boolean fromLike) {
        // The size is the smaller of the item's width and its height minus the bottom padding.
        // When 200dp exceeds that size, the animation is set to 80 percent of it; for example, at
        // density 3, 200dp is 600px, so an item of 1080x500 with 20px bottom padding gives 480 and
        // a 384x384 animation. Otherwise the animation wraps its content.
        int animScale = Math.min(itemView.getMeasuredWidth(), itemView.getMeasuredHeight() - itemView.getPaddingBottom());
        int danger = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, context.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) likeAnimation.getLayoutParams();
        if (danger > animScale) {
            layoutParams1.width = (int) (animScale * 0.8F);
            layoutParams1.height = (int) (animScale * 0.8F);
        } else {
            layoutParams1.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams1.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        likeAnimation.setLayoutParams(layoutParams1);
        // Cancelling first stops any animation still running from a quick earlier tap before the
        // like or dislike resource is loaded and played.
        likeAnimation.cancelAnimation();
        likeAnimation.setAnimation(fromLike ? CircleResources.RawRes.post_like : CircleResources.RawRes.post_dislike);
        likeAnimation.playAnimation();
    }

    @Override
    public void getPostDetailResult(boolean success,  int opType, PostDetailRes response) {

    }

    @Override
    public boolean handlePostDetailNotworkError() {
        // Returning false leaves network errors for post detail unhandled by this item.
        return false;
    }

    @Override
    public void sendCommentOnPostResult(boolean success, long postId, Comment comment) {

    }

    @Override
    public void postLikeResult(boolean success, long postId, int userLikeState, LikeRes response) {
        // Only successful results are applied; the counts shown optimistically in the click
        // handler stay on screen until the next bind.
        if (success) {
            boolean belongTo = false;
            // The item may have been rebound while the request was in flight, so the server's
            // state and counts are written only if the result's id matches the post currently
            // held; the server's unlikes field maps to dislikes.
            if (postId == post.id) {
                belongTo = true;
                post.feedback.myLike = userLikeState;
                post.feedback.likes = response.likes;
                post.feedback.dislikes = response.unlikes;
                // State 1 appends an entry for the current account and nickname and redraws the
                // like line. State 2 removes the first entry whose uuid equals the current account
                // and redraws only if one was found.
                if (userLikeState == 1) {
                    LikeUser likeUser = new LikeUser();
                    likeUser.uuid = CircleManager.getInstance().getProvider().getAccount();
                    likeUser.nickName = CircleManager.getInstance().getProvider().getNickName();
                    if (post.likeUsers == null) {
                        post.likeUsers = new ArrayList<LikeUser>();
                    }
                    post.likeUsers.add(likeUser);
                    updateLikeDetail();
                } else if (userLikeState == 2) {
                    boolean contained = false;
                    if (post.likeUsers != null && !post.likeUsers.isEmpty()) {
                        LikeUser removeUser = null;
                        for (LikeUser likeUser : post.likeUsers) {
                            if (likeUser.uuid.equals(CircleManager.getInstance().getProvider().getAccount())) {
                                contained = true;
                                removeUser = likeUser;
                                break;
                            }
                        }
                        if (removeUser != null) {
                            post.likeUsers.remove(removeUser);
                        }
                    }
                    if (contained) {
                        updateLikeDetail();
                    }
                }
            }
            if (listener != null) {
                // The listener is told in every success case; the last argument says whether this
                // item still holds that post, so the listener can update its own copy when it does
                // not.
                listener.onPostLiked(postId, userLikeState, response, belongTo);
            }
        }
    }

    @Override
    public void followResult(boolean success,long postId) {
        if(success){
            boolean belongTo = false;
            // On success this item's post is marked as followed, which keeps the follow button
            // hidden on later binds.
            if(postId == post.id){
                followView.setVisibility(View.GONE);
                post.follower = true;
                belongTo = true;
            }
            if(listener!=null){
                listener.onFollowChanged(postId,true,belongTo);
            }
        }else{
            // On failure the button hidden by the click handler is shown again, but only if this
            // item still holds the same post.
            if (postId == post.id) {
                followView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void postDeleteSuccess() {

    }

    @Override
    public void getPostLikeUserResult(boolean success,  int opType, GetPostLikeUserRes response) {
    }

    /**
     * The listener may stay null; every listener call in this class checks for null first.
     */
    public void setOnPostClickListener(OnPostActionListener listener) {
        this.listener = listener;
    }

    public interface OnPostActionListener {
        /**
         * The two flags ask the receiver to open the post with its text expanded or with its
         * comments shown.
         */
        void onPostClick(Post post, boolean shouldExpandContent, boolean shouldOpenComments);

        void onUnfollow(Post post);

        //点赞结果回调，completeLike表示结果是否属于当前帖子
        void onPostLiked(long postId, int userLikeState, LikeRes response, boolean completeLike);

        //关注结果回调，completeFollow表示结果是否属于当前帖子
        void onFollowChanged(long postId, boolean followed, boolean completeFollow);

        void onForwardClick(Post post);

        void onCommentClick(final Post post, Comment comment);

        void onLikeClick(final Post post, int type);

        void onDislikeClick(final Post post, int type);
    }
    /**
     * Marks int parameters that hold an item type; source retention means it leaves no trace at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType {
    }
}
