/*
 * Binds a caller-supplied list of comment responses into a RecyclerView, one row per entry. Each
 * row shows the commenter's avatar, name and day, the getContent text with an optional
 * reply-nickname label, a strip of attachment thumbnails, and a preview image plus text. The
 * preview comes from the getCmtAttachs/getCmtContent pair when either is present; otherwise it is
 * a link card built from the link's title, icon or URL. The list given to the constructor is the
 * adapter's storage: the append, replace and add methods change it in place and then refresh every
 * row. Row taps are reported by adapter position through the item click listener.
 */
package com.miritor.passionet.circle.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Attachment;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.ReplyUser;
import com.miritor.passionet.circle.request.LinkReq;
import com.miritor.passionet.circle.response.MyCommentAttachsRes;
import com.miritor.passionet.circle.response.MyCommentRes;
import com.miritor.passionet.circle.view.comment.AttachmentThumbFactory;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 我的评论列表适配器
 */
public class MyCommentAdapter extends RecyclerView.Adapter {
    /**
     * Used for inflating rows, Glide image loads and skinned drawables.
     */
    private Context context;
    /**
     * The caller's list instance itself, so the caller sees every append and replace made here; it
     * must be non-null because getItemCount calls size() on it.
     */
    private List<MyCommentRes> comments;
    private LayoutInflater inflater;
    private OnCommentItemClickListener itemClickListener;
    public OnCommentActionListener actionListener;

    public MyCommentAdapter(Context context, List<MyCommentRes> comments) {
        this.context = context;
        this.comments = comments;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(CircleResources.LayoutRes.my_comment_item, viewGroup, false);
        return new MyCommentViewHolder(view);
    }

    /**
     * Rebuilds every view of the row each time, because RecyclerView hands back holders still
     * showing an earlier row's data.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final MyCommentRes comment = comments.get(position);
        MyCommentViewHolder holder = (MyCommentViewHolder) viewHolder;
        // The listener captures the bound position; the list methods below always call
        // notifyDataSetChanged, which rebinds every row so the captured position stays current.
        // itemClickListener is called without a null check, so set it before rows can be tapped.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(position);
            }
        });
        // A null entry still gets the click listener but leaves the recycled views as they were.
        if (comment!= null) {
            String commentId = comment.getId();
            String name = comment.getUserName();
            holder.name.setText(name);
            holder.time.setText(DateTimeUtils.formatDay(Long.valueOf(comment.getCreateTime())));
            // The letter avatar built from the name is both placeholder and error image, so a row
            // with no avatar URL, or a failed load, still shows an image.
            Drawable fallbackAvatar = AvatarDrawableFactory.getInstance().createAvatar(name);
            GlideUtil.loadImageWithPlaceholders(context, comment.getAvatar(), holder.icon, fallbackAvatar, fallbackAvatar,
                    true, true, -1, true);
            // getAttachs is iterated with no null check below, so it must return a list (possibly
            // empty); getCmtAttachs is null-checked before use.
            List<MyCommentAttachsRes> attachments = comment.getAttachs();
            List<MyCommentAttachsRes> replyAttachments = comment.getCmtAttachs();

            List<Attachment> attachs = new ArrayList<>();
            // Copies each response field into an Attachment bean, because the thumbnail factory
            // works on Comment/Attachment beans rather than on response types.
            for (MyCommentAttachsRes myCommentAttachsRes : attachments) {
                Attachment attachment = new Attachment();
                attachment.type = myCommentAttachsRes.getType();
                attachment.name = myCommentAttachsRes.getName();
                attachment.bytes = Long.valueOf(myCommentAttachsRes.getBytes());
                attachment.height = myCommentAttachsRes.getHeight();
                attachment.weight = myCommentAttachsRes.getWeight();
                attachment.seconds = myCommentAttachsRes.getSeconds();
                attachment.path = myCommentAttachsRes.getPath();
                attachment.thumb = myCommentAttachsRes.getThumb();
                attachs.add(attachment);
            }

            // A throwaway Comment that carries only the attachment list for the thumbnail view.
            Comment c = new Comment();
            c.attachs = attachs;
            // Clearing first matters because the holder is reused: without it, every rebind would
            // add another comment_rv_item layout and getChildAt(0) would keep returning the oldest
            // one.
            holder.attachments.removeAllViews();
            View.inflate(context, CircleResources.LayoutRes.comment_rv_item, holder.attachments);
            // The comment id string is parsed to a long for bind, so a non-numeric id throws
            // NumberFormatException.
            AttachmentThumbFactory.createThumbView(context, holder.attachments.getChildAt(0),
                    4, c).bind(Long.valueOf(commentId), c);

            // Title block: non-empty content shows the title, and the reply label appears only
            // when a reply user with a non-empty nickname exists. For example, nickName "Ann"
            // renders as "Ann: ". Empty content hides both the title and the label.
            if (!TextUtils.isEmpty(comment.getContent())) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(comment.getContent());
                ReplyUser replyUser = comment.getReply();
                if (replyUser != null) {
                    String replyName = replyUser.nickName;
                    if (!TextUtils.isEmpty(replyName)) {
                        holder.applyLayout.setVisibility(View.VISIBLE);
                        holder.applyName.setText(replyName + ": ");
                    } else {
                        holder.applyLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.applyLayout.setVisibility(View.GONE);
                }
            } else {
                holder.title.setVisibility(View.GONE);
                holder.applyLayout.setVisibility(View.GONE);
            }

            // The link card is used only when there are no cmt attachments and the cmt text is
            // empty. Otherwise the else branch below shows the cmt thumbnail and text.
            if ((replyAttachments == null || replyAttachments.isEmpty()) && TextUtils.isEmpty(comment.getCmtContent())) {

                LinkReq link = comment.getLink();
                // When link is null, pic is hidden and content is cleared.
                if (link != null) {
                    String title = link.getTitle();
                    String icon = link.getIcon();
                    // Trimming is used only for the blank test. For example, title "  " with icon
                    // null gives two empty values, so the URL is shown with the default link icon.
                    // Title "  " with icon "x" instead takes the else branch and shows the
                    // untrimmed "  ".
                    String trimmedTitle = !TextUtils.isEmpty(title) ? title.trim() : null;
                    String trimmedIcon = !TextUtils.isEmpty(icon) ? icon.trim() : null;
                    if (TextUtils.isEmpty(trimmedTitle) && TextUtils.isEmpty(trimmedIcon)) {
                        String url = link.getUrl();
                        holder.pic.setVisibility(View.VISIBLE);
                        holder.pic.setImageDrawable(SkinCompatResources.getDrawable(context, CircleResources.Drawable2.circle_link_default_icon));
                        holder.content.setText(url);
                    } else {
                        holder.content.setText(title);
                        if (!TextUtils.isEmpty(icon)) {
                            holder.pic.setVisibility(View.VISIBLE);
                            // The default link icon is both placeholder and error image, so a bad
                            // icon URL still shows the generic link image.
                            GlideUtil.loadImageWithPlaceholders(context, icon, holder.pic,
                                    SkinCompatResources.getDrawable(context, CircleResources.Drawable2.circle_link_default_icon),
                                    SkinCompatResources.getDrawable(context, CircleResources.Drawable2.circle_link_default_icon),
                                    false, false,
                                    -1, false);
                        } else {
                            holder.pic.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.pic.setVisibility(View.GONE);
                    holder.content.setText(null);
                }
            } else {
                // Only the first cmt attachment is used. A null first entry or an empty thumb
                // hides the image.
                if ((replyAttachments != null && !replyAttachments.isEmpty())) {
                    MyCommentAttachsRes attach = replyAttachments.get(0);
                    String fileUrl = null;
                    if (attach != null) {
                        fileUrl = attach.getThumb();
                    }
                    if (!TextUtils.isEmpty(fileUrl)) {
                        holder.pic.setVisibility(View.VISIBLE);
                        GlideUtil.loadImage(context, fileUrl, holder.pic);
                    } else {
                        holder.pic.setVisibility(View.GONE);
                    }
                } else {
                    holder.pic.setVisibility(View.GONE);
                }
                // Set in both sub-branches, so when only attachments exist the text becomes empty.
                holder.content.setText(comment.getCmtContent());
            }

        }
    }

    @Override
    public int getItemCount() {
        // Counts only real entries; an empty list shows no rows and no placeholder.
        return comments.size();
    }

    /**
     * Looks up the row's views once per inflated row so that binds avoid repeated findViewById
     * calls.
     */
    private static class MyCommentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llItem;
        private ImageView icon;
        private TextView name;
        private TextView time;
        private TextView title;
        private LinearLayout applyLayout;
        private TextView applyName;
        private ImageView pic;
        private TextView content;
        private FrameLayout attachments;

        public MyCommentViewHolder(View itemView) {
            super(itemView);
            llItem = (LinearLayout) itemView.findViewById(CircleResources.Id.ll_my_comment_item);
            icon = (ImageView) itemView.findViewById(CircleResources.Id.iv_my_comment_icon);
            name = (TextView) itemView.findViewById(CircleResources.Id.tv_my_comment_name);
            time = (TextView) itemView.findViewById(CircleResources.Id.tv_my_comment_time);
            title = (TextView) itemView.findViewById(CircleResources.Id.tv_my_comment_title);
            applyLayout = (LinearLayout) itemView.findViewById(CircleResources.Id.ll_my_comment_apply);
            applyName = (TextView) itemView.findViewById(CircleResources.Id.tv_my_comment_apply_name);
            pic = (ImageView) itemView.findViewById(CircleResources.Id.iv_my_comment_pic);
            content = (TextView) itemView.findViewById(CircleResources.Id.tv_my_comment_content);
            attachments = (FrameLayout) itemView.findViewById(CircleResources.Id.my_comment_attachments);
        }
    }

    /**
     * Null or empty input is ignored. A non-empty page is added at the end, then the whole list is
     * refreshed.
     */
    public void appendComments(List<MyCommentRes> commentRes) {
        if (commentRes != null && !commentRes.isEmpty()) {
            comments.addAll(commentRes);
            notifyDataSetChanged();
        }
    }

    /**
     * Null leaves the current rows untouched, while an empty list clears every row. For example,
     * replaceComments(new ArrayList<>()) gives a count of 0.
     */
    public void replaceComments(List<MyCommentRes> commentRes){
        if (commentRes != null) {
            comments.clear();
            comments.addAll(commentRes);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds one entry at the end; null is ignored.
     */
    public void addComment(MyCommentRes comment) {
        if (comment != null) {
            comments.add(comment);
            notifyDataSetChanged();
        }
    }

    public interface OnCommentItemClickListener {
        void onItemClick(int position);
    }
    public void setOnItemClickListenter(OnCommentItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnCommentActionListener {
        void onItemAction(int position);
    }

    public void setActionListener(OnCommentActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Returns the same list instance the adapter renders, so direct changes need a notify call
     * from the caller to appear.
     */
    public List<MyCommentRes> getComments() {
        return comments;
    }
}
