/*
 * Shows a bottom-anchored, full-width dialog that hosts a CommentInputPanel for replying to a post
 * or a comment, and relays the panel's events to a CommentInputListener. onAttach must run before
 * onCreateDialog, because the stored activity is handed to the panel there. The post and comment
 * to reply to come from the fragment arguments under the keys "post" and "comment". The panel
 * calls back into this fragment through CommentInputCallback, and each callback is forwarded to
 * the listener set with setListener, or dropped while none is set. Activity results are also
 * passed to the panel so it can receive what other screens return.
 */
package com.miritor.passionet.circle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.view.widget.comment.CommentInputCallback;
import com.miritor.passionet.circle.view.widget.comment.CommentInputPanel;

import java.util.List;

/**
 * Post detail input panel
 */
public class CommentInputDialog extends DialogFragment implements DialogInterface.OnDismissListener, CommentInputCallback {

    public static final String EXTRA_DATA = "extra_data";

    /**
     * Created in onCreateDialog, so it is null before the dialog exists; releasePanel and
     * onActivityResult check for that.
     */
    private CommentInputPanel panel;
    /**
     * May be null; every panel callback checks it and drops the event if so.
     */
    private CommentInputListener listener;

    private View panelView;
    private EditText inputView;
    private RecyclerView albumView;

    /**
     * Set in onAttach and used as the panel's activity and for the input method service in
     * hideKeyboard.
     */
    private Activity activity;

    /**
     * click listener
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), CircleResources.Styles.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(CircleResources.LayoutRes.fragment_input_window);
        dialog.setCanceledOnTouchOutside(true); // Cancel the dialog on touch outside

        // The attributes are edited and then written back with setAttributes, since the new
        // gravity and width take effect only once they are set on the window.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM; // Show dialog on bottom
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // Adjust dialog width
        window.setAttributes(lp);

        // These views exist only after setContentView above, so the lookups must follow it.
        panelView = dialog.findViewById(CircleResources.Id.post_detail_input_panel_layout);
        inputView = dialog.findViewById(CircleResources.Id.comment_input_panel_et_text);
        albumView = dialog.findViewById(CircleResources.Id.post_detail_rv_album_pick);

        // Arguments are optional; without them post and comment stay null and are passed to the
        // panel as null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            post = bundle.getParcelable("post");
            comment = bundle.getParcelable("comment");
        }

        panel = new CommentInputPanel(activity, panelView, albumView,
                this, post, comment, true);

        // Posting defers the call until the input field is attached, so the input method can
        // target it; toggleSoftInput shows the keyboard when it is hidden and hides it when it is
        // shown.
        inputView.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // Hides the keyboard on the first touch anywhere on the dialog window; returning false
        // leaves the event unconsumed, so the views and the touch-outside cancel still receive it.
        dialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // No view may have focus, or the focused view may not be attached to a window,
                    // and then there is nothing to hide.
                    if (getDialog().getCurrentFocus() != null && getDialog().getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });

        return dialog;
    }

    /**
     * Hide soft keyboard
     */
    private void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager manager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }
    }

    @Override
    public void onStart() {

        super.onStart();

    }

    /**
     * The panel reports a reply to the post; it is relayed as onPostSubmitted with the same
     * arguments.
     */
    @Override
    public void onPostCommentSubmitted(Post post, Comment comment, String text, List<String> pickedAlbum) {
        if (listener != null) {
            listener.onPostSubmitted(post, comment, text, pickedAlbum);
        }
    }

    @Override
    public void onCommentSubmitted(Comment comment, Comment target, String text, List<String> pickedAlbum) {
        if (listener != null) {
            listener.onCommentSubmitted(comment, target, text, pickedAlbum);
        }
    }

    /**
     * A request from the panel to show the keyboard is reported to the listener as onCancel.
     */
    @Override
    public void onKeyboardShowRequested() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onAlbumVisibilityChanged(boolean visibile) {
        if (listener != null) {
            listener.onVisibilityChanged(visibile);
        }
    }

    /**
     * Reset the input panel
     */
    public void releasePanel() {
        // Does nothing before onCreateDialog has built the panel.
        if (panel != null) {
            panel.reset();
        }
    }

    /**
     * Set listener
     */
    public void setListener(CommentInputListener listener) {
        this.listener = listener;


    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before the dialog is created, since onCreateDialog passes it to the panel.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before the panel exists are dropped.
        if (panel != null) {
            panel.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void clearState() {

    }

    /**
     * Input dialog callback
     */
    public interface CommentInputListener {

        /**
         * on cancel
         */
        void onCancel();

        /**
         * A comment on the post was submitted
         */
        void onPostSubmitted(Post post, Comment comment, String text, List<String> pickedAlbum);

        /**
         * A reply to a comment was submitted
         */
        void onCommentSubmitted(Comment comment, Comment target, String text, List<String> pickedAlbum);

        /**
         * Album visibility changed
         */
        void onVisibilityChanged(boolean visibile);
    }

    /**
     * Read from the arguments in onCreateDialog and handed to the panel as the post being replied
     * to.
     */
    Post post;
    Comment comment;
}
