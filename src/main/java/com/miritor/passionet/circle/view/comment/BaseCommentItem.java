/*
 * Renders one comment row into an existing root view, with a layout chosen by one of five integer
 * modes, and sends like and dislike votes through a CommentPresenter that reports back to this
 * object as its CommentDetailView. bindWithOptions stores the comment and keeps only attachments
 * of type 1 or 3. On the first bind only, it looks up the views and attaches the listeners. On
 * every bind it calls updateViews to redraw each section. Subclasses supply the attachment layout,
 * its measuring and its binding through the abstract hooks. Vote taps update the count on screen
 * at once, and commentLikeResult later writes the server totals into the comment's feedback.
 */
package com.miritor.passionet.circle.view.comment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleManager;
import com.miritor.passionet.circle.R;
import com.miritor.passionet.circle.bean.Attachment;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.Feedback;
import com.miritor.passionet.circle.comment.CommentPresenter;
import com.miritor.passionet.circle.view.contract.CommentDetailView;
import com.miritor.passionet.circle.response.CommentDetailRes;
import com.miritor.passionet.circle.response.LikeRes;
import com.miritor.passionet.circle.storage.AnonymousAvatar;
import com.miritor.passionet.circle.view.activity.CommentDetailActivity;
import com.miritor.passionet.circle.view.activity.PostDetailActivity;
import com.miritor.passionet.circle.view.widget.ExpandableTextView;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Comment view class.
 */
public abstract class BaseCommentItem implements CommentDetailView {

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceOnlyMarker {}

    /** mode of Normal */
    public static final int MODE_NORMAL = 0;
    /** mode of Compact */
    public static final int MODE_COMPACT = 1;

    /** mode of secondary */
    public static final int MODE_SECONDARY = 2;

    /** mode of detail */
    public static final int MODE_DETAIL = 3;

    /** comment mode nested */
    public static final int MODE_NESTED = 4;

    /**
     * Context.
     */
    protected Context context;

    /**
     * rootView.
     */
    protected View rootView;

    /**
     * comment mode.
     */
    protected int mode;

    /**
     * data.
     */
    protected Comment comment;

    /**
     * comment content.
     */
    private ExpandableTextView contentView;

    /**
     * attachment container.
     */
    private FrameLayout attachmentLayout;

    /**
     * comment id.
     */
    protected long commentId = -1;

    /**
     * attachment list.
     */
    protected List<Attachment> attachments = new ArrayList<>();

    /**
     * comment action listener.
     */
    protected OnCommentActionListener listener;

    /**
     * user info container.
     */
    private LinearLayout userInfoLayout;

    /**
     * user avatar.
     */
    private ImageView avatarView;

    /**
     * cool comment tag.
     */
    private ImageView signCoolView;

    /**
     * user mark.
     */
    private ImageView signView;

    /**
     * user name.
     */
    private TextView nameView;

    /**
     * date.
     */
    private TextView dateView;

    /**
     * feature container.
     */
    private LinearLayout featureLayout;

    /**
     * report view.
     */
    private ImageView reportView;

    /**
     * like view
     */
    private ImageView likeView;

    /**
     * liked number view.
     */
    private TextView likedNumberView;

    /**
     * Created in the constructor with this item bound as its view, so vote results arrive through
     * commentLikeResult.
     */
    private CommentPresenter likePresenter;

    /**
     * dislike view.
     */
    private ImageView dislikeView;

    /**
     * comment container.
     */
    private LinearLayout secondaryCommentLayout;

    /**
     * 原文view
     */
    private TextView originalPostView;

    /**
     * Guards initViews so that view lookups, background colors and attachment inflation run only
     * on the first bind; later binds of a reused item keep the same view references.
     */
    private boolean viewsBound;
    /**
     * Set even in MODE_NESTED, where no listener is attached at all, so a nested row never gets
     * the click handling of this class.
     */
    private boolean listenersBound;

    /**
     * One listener shared by the avatar, feature bar, report, like, count, dislike and
     * original-post views, dispatching on the clicked view's id; it reads comment, so it must not
     * fire before the first bind.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Quick repeat taps on the same view are dropped before any branch runs.
            if (ViewClickDebouncer.isFastClickView(v)) {
                return;
            }
            if (v.getId() == R.id.comment_item_iv_user_avatar) {
                // The user page opens only in normal, compact and detail modes and never for
                // anonymous comments; the 2 is handed to the provider unchanged.
                if (mode == MODE_NORMAL || mode == MODE_COMPACT || mode == MODE_DETAIL) {
                    if (!comment.anonymous) {
                        CircleManager.getInstance().getProvider()
                                .openUserPage(context, comment.accId, 2);
                    }
                }
            } else if (v.getId() == R.id.comment_item_ll_feature) {
                // do nothing
            } else if (v.getId() == R.id.comment_item_iv_report) {
                // reportView's selected state comes from comment.report in updateViews, so an
                // already reported comment ignores the tap; this branch only notifies the listener
                // and does not mark the view itself.
                if (!reportView.isSelected()) {
                    if (listener != null && (mode == MODE_NORMAL || mode == MODE_DETAIL)) {
                        listener.onReportClick(comment);
                    }
                }
            } else if (v.getId() == R.id.comment_item_iv_like) {
                // likeDelta is added to the stored net count. With likes 10 and dislikes 3 the row
                // shows 7; liking from neutral shows 8, liking while disliked removes the dislike
                // too and shows 9, and tapping an active like shows 6.
                if (mode == MODE_NORMAL || mode == MODE_DETAIL) {
                    int likeDelta = 1;
                    // likeState uses the same codes as feedback.myLike in updateViews: 1 for
                    // liked, 0 for cleared.
                    int likeState = 0;
                    if (!likeView.isSelected()) {
                        if (dislikeView.isSelected()) {
                            dislikeView.setSelected(false);
                            likeDelta = 2;
                        }
                        likeView.setSelected(true);
                        likedNumberView.setTextColor(
                                context.getResources().getColor(R.color.comment_liked_number_liked_text_color));
                        likeState = 1;
                    } else {
                        likeDelta = -1;
                        likeView.setSelected(false);
                        likedNumberView.setTextColor(context.getResources().getColor(R.color.comment_liked_number_text_color));
                    }
                    // The number is derived from comment.feedback rather than from the text on
                    // screen, and feedback changes only when commentLikeResult succeeds.
                    likedNumberView.setText(String.valueOf(likeDelta + (comment.feedback.likes - comment.feedback.dislikes)));
                    if (likePresenter != null) {
                        // true marks this as a like vote; the state sent is 1 or 0.
                        likePresenter.likeComment(commentId, comment, true, likeState);
                    }
                }
            } else if (v.getId() == R.id.comment_item_iv_dislike) {
                // Mirror of the like branch, but likeDelta is subtracted. With likes 10 and
                // dislikes 3: from neutral the row shows 6, switching from a like shows 5, and
                // clearing an active dislike shows 8.
                if (mode == MODE_NORMAL || mode == MODE_DETAIL) {
                    int likeDelta = 1;
                    int dislikeState = 0;
                    if (!dislikeView.isSelected()) {
                        if (likeView.isSelected()) {
                            likeDelta = 2;
                            likeView.setSelected(false);
                        }
                        dislikeView.setSelected(true);
                        likedNumberView.setTextColor(
                                context.getResources().getColor(R.color.post_liked_number_disliked_text_color));
                        // 2 matches the myLike code for a dislike that updateViews reads back.
                        dislikeState = 2;
                    } else {
                        likeDelta = -1;
                        dislikeView.setSelected(false);
                        likedNumberView.setTextColor(context.getResources().getColor(R.color.comment_liked_number_text_color));
                    }
                    likedNumberView.setText(String.valueOf(
                            comment.feedback.likes - comment.feedback.dislikes - likeDelta));
                    if (likePresenter != null) {
                        likePresenter.likeComment(commentId, comment, false, dislikeState);
                    }
                }
            } else if (v.getId() == R.id.comment_item_tv_original_post) {
                // The original post opens only in detail mode and only when the context is a
                // CommentDetailActivity; commentId is passed as given to bind.
                if (mode == MODE_DETAIL && context instanceof CommentDetailActivity) {
                    PostDetailActivity.launch((CommentDetailActivity) context, commentId);
                }
            }
        }
    };

    /**
     * Construct an instance.
     *
     * @param context activity context
     * @param root root view
     * @param mode comment mode
     */
    public BaseCommentItem(Context context, View root, int mode) {
        this.context = context;
        this.rootView = root;
        this.mode = mode;
        // The presenter exists before any bind, so vote taps always have a presenter to call.
        likePresenter = new CommentPresenter(false);
        likePresenter.bindView(this);
    }

    /**
     * bind data.
     *
     * @param commentId comment id
     * @param comment comment data
     */
    public void bind(long commentId, Comment comment) {
        // All flags are false: no landlord sign, no highlight check and no original-post link.
        bindWithOptions(commentId, comment, false, false, false);
    }

    /**
     * Needs a non-null comment, which every later step dereferences. isLandlord shows the landlord
     * sign only in normal mode, only for non-anonymous comments and only when isHighlighted is
     * false. showOriginalPost has effect only in detail mode.
     */
    public void bindWithOptions(long commentId, Comment comment, boolean isLandlord,
            boolean isHighlighted, boolean showOriginalPost) {
        this.commentId = commentId;
        this.comment = comment;
        // Cleared first so a reused item drops the previous comment's files. Only types 1 and 3
        // are kept, which the secondary line labels as picture and video; any other type is never
        // passed to bindAttachments.
        attachments.clear();
        if (comment.attachs != null && !comment.attachs.isEmpty()) {
            for (Attachment attachment : comment.attachs) {
                if (attachment.type == 1 || attachment.type == 3) {
                    attachments.add(attachment);
                }
            }
        }
        if (!viewsBound) {
            viewsBound = true;
            initViews();
        }
        if (!listenersBound) {
            listenersBound = true;
            // Nested rows still get their views initialised, but no click, long-click, expand or
            // subclass listeners, since setupListeners runs only from bindListeners.
            if (mode != MODE_NESTED) {
                bindListeners();
            }
        }
        // Runs on every bind, so each section must set both its visible and its hidden state
        // explicitly.
        updateViews(isLandlord, isHighlighted, showOriginalPost);
    }

    private void initViews() {
        avatarView = (ImageView) findView(R.id.comment_item_iv_user_avatar);
        signCoolView = (ImageView) findView(R.id.comment_item_iv_user_sign_cool);
        signView = (ImageView) findView(R.id.comment_item_iv_user_sign);
        userInfoLayout = (LinearLayout) findView(R.id.comment_item_ll_user_info);
        nameView = (TextView) findView(R.id.comment_item_tv_user_name);
        dateView = (TextView) findView(R.id.comment_item_tv_date);
        featureLayout = (LinearLayout) findView(R.id.comment_item_ll_feature);
        reportView = (ImageView) findView(R.id.comment_item_iv_report);
        likeView = (ImageView) findView(R.id.comment_item_iv_like);
        likedNumberView = (TextView) findView(R.id.comment_item_tv_liked_number);
        dislikeView = (ImageView) findView(R.id.comment_item_iv_dislike);
        contentView = (ExpandableTextView) findView(R.id.comment_item_tv_content);
        attachmentLayout = (FrameLayout) findView(R.id.comment_item_fl_attachment);
        secondaryCommentLayout = (LinearLayout) findView(R.id.comment_item_ll_secondary_comment);
        originalPostView = (TextView) findView(R.id.comment_item_tv_original_post);
        // Secondary rows get a distinct background and grey content text, compact rows a fixed
        // light grey, and every other mode the normal comment background; this runs once, so mode
        // must not change after construction.
        if (mode == MODE_SECONDARY) {
            rootView.setBackgroundColor(
                    context.getResources().getColor(R.color.secondary_comment_background));
            contentView.setTextColor(Color.parseColor("#999999"));
        } else if (mode == MODE_COMPACT) {
            rootView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        } else {
            rootView.setBackgroundColor(
                    context.getResources().getColor(R.color.comment_background));
        }
        // Inflating only into an empty container keeps the subclass layout from being added twice
        // when the root already holds it.
        if (attachmentLayout.getChildCount() == 0) {
            View.inflate(context, getLayoutId(), attachmentLayout);
        }
        // Runs after inflation so the subclass can find its own views inside the attachment
        // container.
        initSubViews();
    }

    private void bindListeners() {
        // A tap anywhere else on the row reports the whole comment through onCommentClick.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewClickDebouncer.isFastClickView(v)) {
                    return;
                }
                if (listener != null) {
                    listener.onCommentClick(comment);
                }
            }
        });
        // Returns false, leaving the event unconsumed, for a quick repeat or when the comment's
        // accId differs from the current account; accId must be non-null. Otherwise it returns
        // true even when no listener is set.
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // we don't do anything if the comment doesn't belong to us
                if (ViewClickDebouncer.isFastClickView(v)
                        || !comment.accId.equals(CircleManager.getInstance().getProvider().getAccount())) {
                    return false;
                }
                if (listener != null) {
                    listener.onCommentLongClick(v, comment);
                }
                return true;
            }
        });
        // The expanded state is stored on the comment model so that updateViews can restore it
        // with setIsExpand when the row is bound again.
        contentView.setOnExpandContentListener(new ExpandableTextView.ExpandContentListener() {
            @Override
            public boolean interceptExpand() {
                comment.expandContent = true;
                return false;
            }

            @Override
            public boolean interceptCollapse() {
                comment.expandContent = false;
                return false;
            }
        });
        avatarView.setOnClickListener(clickListener);
        // The feature bar gets a listener whose branch does nothing, which makes it clickable, so
        // taps on its empty space don't reach the row's onCommentClick.
        featureLayout.setOnClickListener(clickListener);
        reportView.setOnClickListener(clickListener);
        likeView.setOnClickListener(clickListener);
        // The count's id matches no branch in clickListener, so taps on the number itself have no
        // effect beyond consuming the click.
        likedNumberView.setOnClickListener(clickListener);
        dislikeView.setOnClickListener(clickListener);
        originalPostView.setOnClickListener(clickListener);

        // Subclass listeners are attached last, after all base listeners.
        setupListeners();
    }

    //更新各个View
    private void updateViews(boolean isLandlord, boolean isHighlighted, boolean showOriginalPost) {
        // Clearing first stops a reused row from showing the previous avatar while the new one
        // loads.
        GlideUtil.clearImage(context, avatarView);
        if (mode == MODE_NORMAL || mode == MODE_COMPACT || mode == MODE_DETAIL) {
            avatarView.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.VISIBLE);
            if (comment.anonymous) {
                // Anonymous comments never load a remote image; a local avatar is picked from the
                // author string.
                avatarView.setImageResource(AnonymousAvatar.pickAvatar(comment.author));
            } else {
                // The same generated drawable is passed for both placeholder arguments of the load
                // below.
                Drawable placeHolder = AvatarDrawableFactory.getInstance().createDrawable(comment.author, 11);
                GlideUtil.loadImageWithPlaceholders(
                        context, comment.avatar, avatarView, placeHolder, placeHolder, true, true, -1, true);
            }
            nameView.setText(comment.author);
            // The relative-time formatter also receives the absolute date as "yyyy-MM-dd HH:mm".
            dateView.setText(DateTimeUtils.formatRelativeTime(context,
                    comment.timestamp, DateTimeUtils.formatDate(comment.timestamp, "yyyy-MM-dd HH:mm")));
            // Name badges appear only in normal and compact modes, checked in priority order:
            // category 9 official (14×14 dp), then friend (27×14 dp), then followed (34×14 dp).
            // setCompoundDrawables needs explicit bounds, hence setBounds; every other case clears
            // the badge left from an earlier bind.
            if (mode == MODE_NORMAL || mode == MODE_COMPACT) {
                if (!comment.anonymous) {
                    if (comment.category == 9) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.comment_user_sign_official);
                        drawable.setBounds(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.getResources().getDisplayMetrics()));// 设置宽高
                        nameView.setCompoundDrawables(null, null, drawable, null);
                    } else if (CircleManager.getInstance().getProvider().isFriend(comment.accId)) {// 朋友
                        Drawable drawable = context.getResources().getDrawable(R.drawable.comment_user_sign_friend);
                        drawable.setBounds(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27f, context.getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.getResources().getDisplayMetrics()));// 设置宽高
                        nameView.setCompoundDrawables(null, null, drawable, null);
                    } else if (comment.follower) {// 感兴趣
                        Drawable drawable = context.getResources().getDrawable(R.drawable.comment_user_sign_followed);
                        drawable.setBounds(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34f, context.getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.getResources().getDisplayMetrics()));// 设置宽高
                        nameView.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        nameView.setCompoundDrawables(null, null, null, null);
                    }
                } else {
                    nameView.setCompoundDrawables(null, null, null, null);
                }
            }
        } else {
            avatarView.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.GONE);
        }

        //cool and landlord sign
        if (mode == MODE_NORMAL) {
            // Both signs are hidden first so a reused row only shows what this comment needs.
            signCoolView.setVisibility(View.GONE);
            signView.setVisibility(View.GONE);
            // Category 1 shows the cool sign stretched across the avatar's start and end edges.
            if (comment.category == 1) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) signCoolView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.comment_item_iv_user_avatar);
                layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.comment_item_iv_user_avatar);
                signCoolView.setLayoutParams(layoutParams);
                signCoolView.setVisibility(View.VISIBLE);
            }
            if (!comment.anonymous && isLandlord && !isHighlighted) {
                signView.setImageResource(R.drawable.comment_user_sign_landlord);
                signView.setVisibility(View.VISIBLE);
            }
        } else if (mode == MODE_SECONDARY) {
            // In secondary mode the cool sign is always shown with a 9 dp left margin, whatever
            // the category.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) signCoolView.getLayoutParams();
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, context.getResources().getDisplayMetrics());
            signCoolView.setLayoutParams(layoutParams);
            signCoolView.setVisibility(View.VISIBLE);
            signView.setVisibility(View.GONE);
        } else {
            signCoolView.setVisibility(View.GONE);
            signView.setVisibility(View.GONE);
        }

        //feature bar: report, like and dislike
        if (mode == MODE_NORMAL || mode == MODE_DETAIL) {
            featureLayout.setVisibility(View.VISIBLE);
            //获取用户是否举报评论
            reportView.setSelected(comment.report);
            // A missing feedback is replaced before use. Only normal and detail modes do this, and
            // the vote handlers and the total-count check below run only in those modes.
            if (comment.feedback == null) {
                comment.feedback = new Feedback();
            }
            //获取某条评论的总喜欢数和不喜欢的数目
            likedNumberView.setText(String.valueOf(comment.feedback.likes - comment.feedback.dislikes));
            // myLike 1 means liked, 2 means disliked, and any other value means no vote.
            if (comment.feedback.myLike == 1) {//喜欢
                likeView.setSelected(true);
                dislikeView.setSelected(false);
                likedNumberView.setTextColor(
                        context.getResources().getColor(R.color.comment_liked_number_liked_text_color));
            } else if (comment.feedback.myLike == 2) {//不喜欢
                likeView.setSelected(false);
                dislikeView.setSelected(true);
                likedNumberView.setTextColor(
                        context.getResources().getColor(R.color.comment_liked_number_disliked_text_color));
            } else {
                likeView.setSelected(false);
                dislikeView.setSelected(false);
                likedNumberView.setTextColor(
                        context.getResources().getColor(R.color.comment_liked_number_text_color));
            }
        } else if (mode == MODE_COMPACT) {
            featureLayout.setVisibility(View.GONE);
            // Compact rows hide the feature bar and give the user info a right margin from the
            // comment_padding_horizontal dimension.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userInfoLayout.getLayoutParams();
            layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.comment_padding_horizontal);
            userInfoLayout.setLayoutParams(layoutParams);
        } else {
            featureLayout.setVisibility(View.GONE);
        }

        //comment content
        if (!TextUtils.isEmpty(comment.content)) {
            CharSequence content = comment.content;
            // The reply text begins with the comment_reply string, so the blue span starts at that
            // string's length; with a 2-character reply string and a 5-character nickname it
            // covers indices 2 to 7.
            if (comment.reply != null) {
                String replyContent = String.format(
                        context.getResources().getString(R.string.comment_reply_who),
                        comment.reply.nickName, comment.content);
                SpannableString spannableString = new SpannableString(replyContent);
                content = spannableString;
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#77aafd"));
                int colorIndex = context.getResources().getString(R.string.comment_reply).length();
                spannableString.setSpan(colorSpan, colorIndex, colorIndex + comment.reply.nickName.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            contentView.setText(content);
            // Restores the state that the expand listener stored on the comment.
            contentView.setIsExpand(comment.expandContent);
            if (mode == MODE_SECONDARY) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19f, context.getResources().getDisplayMetrics());
                layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, context.getResources().getDisplayMetrics());
                contentView.setLayoutParams(layoutParams);
            }
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        //attachment
        if (!attachments.isEmpty()) {
            attachmentLayout.setVisibility(View.VISIBLE);
            // Subclasses need the container's width. If it is not measured yet, a posted task
            // checks the measured width and re-posts itself every 10 ms until it is above zero,
            // then sets the width and binds. There is no retry limit.
            if (!isAttachmentMeasured()) {
                //如果附件的宽度为0
                attachmentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (attachmentLayout.getMeasuredWidth() > 0) {
                            //设置宽度 √
                            setAttachmentWidth(attachmentLayout.getMeasuredWidth());
                            //绑定具体附件 √
                            bindAttachments();
                        } else {
                            attachmentLayout.postDelayed(this, 10L);
                        }
                    }
                });
            } else {
                bindAttachments();
            }
            // The top gap is 5 dp when there is no text above and 9 dp when there is.
            if (mode == MODE_NORMAL || mode == MODE_COMPACT || mode == MODE_DETAIL) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) attachmentLayout.getLayoutParams();
                if (contentView.getVisibility() == View.GONE) {
                    layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.getResources().getDisplayMetrics());
                } else {
                    layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, context.getResources().getDisplayMetrics());
                }
                attachmentLayout.setLayoutParams(layoutParams);
            } else if (mode == MODE_SECONDARY) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) attachmentLayout.getLayoutParams();
                // Secondary rows always get a 9 dp right margin; the 19 dp top margin is set only
                // when the text is hidden, otherwise it keeps its earlier value.
                layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, context.getResources().getDisplayMetrics());
                if (contentView.getVisibility() == View.GONE) {
                    layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19f, context.getResources().getDisplayMetrics());
                }
                attachmentLayout.setLayoutParams(layoutParams);
            } else if (mode == MODE_NESTED) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) attachmentLayout.getLayoutParams();
                // Nested rows clear every margin, including the relative start and end margins.
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
                attachmentLayout.setLayoutParams(layoutParams);
            }
        } else {
            attachmentLayout.setVisibility(View.GONE);
        }

        //secondary comment
        if (mode == MODE_NORMAL && comment.comment != null && !comment.comment.isEmpty()) {
            // Secondary lines appear only in normal mode. removeAllViews clears a reused row
            // before the entries at indexOf positions 0 and 1 are added.
            secondaryCommentLayout.setVisibility(View.VISIBLE);
            secondaryCommentLayout.removeAllViews();
            for (Comment secondaryComment : comment.comment) {
                if (comment.comment.indexOf(secondaryComment) < 2) {
                    secondaryCommentLayout.addView(createSecondaryView(secondaryComment));
                }
            }

            // The total line uses the server's comment count, not the list size, so comments = 5
            // shows two lines and then the total of 5.
            if (comment.feedback.comments > 2) {
                secondaryCommentLayout.addView(createTotalCountView(comment.feedback.comments));
            }
        } else {
            secondaryCommentLayout.setVisibility(View.GONE);
        }

        // Hidden in every mode but detail, and in detail unless showOriginalPost is set.
        originalPostView.setVisibility((mode == MODE_DETAIL && showOriginalPost) ? View.VISIBLE : View.GONE);
    }

    /**
     * create secondary view.
     *
     * @param comment comment data
     * @return view
     */
    private View createSecondaryView(Comment comment) {
        // Builds one line: the author, then either the reply target and content or just the
        // content, then one tag per attachment type present. comment.author must be non-null
        // because its length sets the first span.
        String who = null;
        if (comment.reply != null) {
            who = comment.reply.nickName;
        }
        String content = "";
        if (comment.content != null) {
            content = comment.content;
        }
        String value = "";
        if (comment.reply != null) {
            value = String.format(
                    context.getResources().getString(R.string.comment_who_reply_who),
                    comment.author, who, content);
        } else {
            value = String.format(
                    context.getResources().getString(R.string.circle_secondary_comment_content),
                    comment.author, content);
        }
        // Each type adds its tag once at most, in the order the types first appear, so two
        // pictures and a video add the picture tag and then the video tag.
        if (comment.attachs != null && !comment.attachs.isEmpty()) {
            boolean picture = false;
            boolean audio = false;
            boolean video = false;
            for (Attachment attachment : comment.attachs) {
                if (attachment.type == 1 && !picture) {
                    picture = true;
                    value += context.getResources().getString(R.string.circle_attachment_sign_picture);
                } else if (attachment.type == 2 && !audio) {
                    audio = true;
                    value += context.getResources().getString(R.string.circle_attachment_sign_audio);
                } else if (attachment.type == 3 && !video) {
                    video = true;
                    value += context.getResources().getString(R.string.circle_attachment_sign_video);
                }
            }
        }
        SpannableString sp = new SpannableString(value);
        ForegroundColorSpan nickSpan = new ForegroundColorSpan(Color.parseColor("#77aafd"));
        int commaNickNameSize = comment.author.length();
        // The author span covers indices 0 to author.length and is inclusive at both ends only
        // when there is no reply.
        sp.setSpan(nickSpan, 0, commaNickNameSize,
                comment.reply != null ? Spannable.SPAN_INCLUSIVE_EXCLUSIVE : Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if (comment.reply != null) {
            ForegroundColorSpan replyNickSpan = new ForegroundColorSpan(Color.parseColor("#77aafd"));
            String replyText = context.getResources().getString(R.string.comment_reply);
            // The search for the reply text starts after the author, so an author name that
            // contains it is skipped. With a 3-character author, the reply text found at index 3
            // and 2 characters long, the target's span starts at 5.
            int replyWhoNickNameSize = value.indexOf(replyText, commaNickNameSize) + replyText.length();
            sp.setSpan(replyNickSpan, replyWhoNickNameSize, replyWhoNickNameSize + who.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        TextView text = createSecondaryTextView();
        text.setText(sp);

        return text;
    }

    /**
     * create total count view.
     *
     * @param count total comment count
     * @return view
     */
    private View createTotalCountView(int count) {
        // Uses the circle_secondary_comment_total_view format with the count, in the same blue as
        // the nicknames.
        TextView text = createSecondaryTextView();
        text.setText(String.format(
                context.getResources().getString(R.string.circle_secondary_comment_total_view), count));
        text.setTextColor(Color.parseColor("#77aafd"));
        return text;
    }

    /**
     * create secondary text view.
     *
     * @return view
     */
    private TextView createSecondaryTextView() {
        TextView textView = new TextView(context);
        // Full width, height fits the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The count is read before the new view is added, so only lines after the first get the
        // top spacing.
        if (secondaryCommentLayout.getChildCount() > 0) {
            params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.secondary_comment_space);
        }
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.secondary_comment_text_size));
        textView.setTextColor(
                context.getResources().getColor(R.color.secondary_comment_text_color));
        // Long lines stop at two lines and end with an ellipsis.
        textView.setMaxLines(2);//最多显示2行
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, context.getResources().getDisplayMetrics()), 1.0f);
        return textView;
    }

    /**
     * set comment click listener.
     *
     * @param listener click listener
     */
    public void setOnCommentClickListener(OnCommentActionListener listener) {
        // The listener may stay null; every call through it is checked first.
        this.listener = listener;
    }

    /**
     * find view.
     *
     * @param id resource id
     * @return view
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(@IdRes int id) {
        // The cast is unchecked: assigning to the wrong view type fails with a ClassCastException
        // where the result is assigned, and an id absent from rootView gives null.
        return (T) rootView.findViewById(id);
    }

    /**
     * get view layout id.
     *
     * @return id
     */
    protected abstract int getLayoutId();

    /**
     * set attachment layout width.
     *
     * @param parentWidth max width
     */
    protected abstract void setAttachmentWidth(int parentWidth);

    /**
     * is attachment layout measured.
     *
     * @return true if is has been measured
     */
    protected abstract boolean isAttachmentMeasured();

    /**
     * init inner views.
     */
    protected abstract void initSubViews();

    /**
     * set inner event listeners.
     */
    protected abstract void setupListeners();

    /**
     * bind attachments.
     */
    protected abstract void bindAttachments();

    /**
     * comment action listener interface.
     */
    public interface OnCommentActionListener {
        /**
         * comment click.
         *
         * @param comment comment
         */
        void onCommentClick(Comment comment);

        /**
         * secondary comment click.
         *
         * @param comment secondary comment
         * @param position secondary comment position
         */
        void onSecondaryCommentClick(Comment comment, int position);

        /**
         * report click.
         *
         * @param comment comment
         */
        void onReportClick(Comment comment);

        /**
         * myLike uses the codes 0, 1 and 2. isMainComment is true only when the result's id equals
         * the bound comment's own id.
         */
        void onLikeChanged(long commentId, int myLike, LikeRes response, boolean isMainComment);

        /**
         * Called only from the root long-click, and only for comments owned by the current
         * account.
         */
        void onCommentLongClick(View v, Comment comment);
    }

    @Override
    public void getCommentDetailResult(boolean isSucceed, int loadPage, CommentDetailRes detailRes) {

    }

    @Override
    public boolean handleCommentDetailNetworkError() {
        return false;
    }

    @Override
    public void sendCommentOnCommentResult(boolean isSucceed, Comment comment) {

    }


    @Override
    public void commentLikeResult(boolean isSucceed, long commentId, int like, LikeRes response) {
        // On failure nothing changes, so the number shown by the tap stays until the next bind.
        if (isSucceed) {
            boolean isMainComment = false;
            // Only a matching id copies the server's vote and totals into feedback, with unlikes
            // stored as dislikes; later taps and binds then start from these totals.
            if (commentId == comment.id) {
                isMainComment = true;
                comment.feedback.myLike = like;
                comment.feedback.likes = response.likes;
                comment.feedback.dislikes = response.unlikes;
            }
            // The listener hears about every successful vote, matching or not.
            if (listener != null) {
                listener.onLikeChanged(commentId, like, response, isMainComment);
            }
        }
    }

    @Override
    public void commentDeleteSuccess(long id) {

    }


}
