/*
 * Shows a small popup for one comment, and its only wired item is delete. A tap on it passes the
 * comment held since construction and DELETE_ACTION to the listener, then the popup closes. The
 * caller builds one popup per comment, may call setReverseBackground before showing it, and
 * handles the deletion itself in onAction.
 */
package com.miritor.passionet.circle.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Comment;

/**
 * comment评论窗
 */
public class CommentLongClickPopup extends PopupWindow {

    /**
     * The only action code passed to onAction.
     */
    public static final int DELETE_ACTION = 1;
    private Comment comment;
    private OnCommentActionListener listener;
    private LinearLayout container;

    public CommentLongClickPopup(@NonNull Context context, Comment comment, OnCommentActionListener listener) {
        super(context);
        this.comment = comment;
        this.listener = listener;
        // Inflated with no parent, so the root view's layout params are not applied; the 48dp
        // height set below governs the window instead.
        View contentView = LayoutInflater.from(context).inflate(CircleResources.LayoutRes.popup_comment_long_click, null);
        container = (LinearLayout) contentView.findViewById(CircleResources.Id.popup_comment_long_click_view);

        View.OnClickListener itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any click in the popup dismisses it, but only the delete item is reported.
                if (CommentLongClickPopup.this.listener != null && CircleResources.Id.popup_comment_long_click_item_delete == v.getId()) {
                    // The comment passed here is the one bound in the constructor, so one popup
                    // instance serves exactly one comment.
                    CommentLongClickPopup.this.listener.onAction(CommentLongClickPopup.this.comment, DELETE_ACTION);
                }
                CommentLongClickPopup.this.dismiss();
            }
        };

        // Only the delete item gets the handler. The lookup goes through the container, so the
        // delete view must sit inside it.
        container.findViewById(CircleResources.Id.popup_comment_long_click_item_delete)
                .setOnClickListener(itemClickListener);
        this.setContentView(contentView);
        // Fixed height of 48dp converted to pixels for the current display density.
        this.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics()));
        this.setFocusable(true);
        // A non-null background lets touches outside the focusable popup dismiss it.
        this.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Changes the inner container's background, not the window background set in the constructor,
     * so outside-touch dismissal is unaffected.
     */
    public void setReverseBackground() {
        container.setBackgroundResource(CircleResources.Drawable2.circle_comment_long_click_popup_bg_reverse);
    }

    public interface OnCommentActionListener {
        void onAction(Comment comment, int actionType);
    }
}
