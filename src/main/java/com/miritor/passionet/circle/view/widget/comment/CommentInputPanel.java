/*
 * Drives a comment entry panel made of an EditText, a send button, an album button and a
 * horizontal thumbnail list of picked images or videos. A constructor stores either a post or a
 * comment target plus an optional reply target, wires the views in initViews and sets the reply
 * hint. Text changes, picker results and thumbnail deletions all feed updateSendButton, which
 * enables sending when there is non-blank text or at least one picked file. The album button hands
 * control to the picker activity, so the host must forward its onActivityResult here; the send
 * button routes to onPostCommentSubmitted when a post is set, otherwise to onCommentSubmitted.
 */
package com.miritor.passionet.circle.view.widget.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.matisse.MatisseLauncher;
import com.miritor.passionet.commonsdk.matisse.MatisseResult;
import com.miritor.passionet.commonsdk.matisse.MimeTypeUtils;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;

import java.io.File;
import java.util.List;

/**
 * 评论输入面板
 */
public class CommentInputPanel {

    /**
     * @param activity    activity
     * @param panelView   根View
     * @param callback    事件回调
     * @param commentTarget 评论目标对象（在帖子内发表的评论，commentTarget为帖子评论 不为空）
     * @param replyTarget 回复目标对象（回复评论/回复评论的回复），可为空
     */
    public CommentInputPanel(@NonNull Activity activity,
                             @NonNull View panelView,
                             @NonNull RecyclerView albumRecycler,
                             CommentInputCallback callback,
                             Comment commentTarget, Comment replyTarget,
                             boolean keyboard) {
        // Only commentTarget is set here, so post stays null and sending goes to
        // onCommentSubmitted until updateCommentTarget supplies a post.
        this.commentTarget = commentTarget;
        this.replyTarget = replyTarget;
        // initViews must run before updateHint, which reads activity and commentEditText that are
        // assigned there.
        initViews(activity, panelView, albumRecycler, callback, keyboard);
        updateHint();
    }

    /**
     * @param activity    activity
     * @param panelView   根View
     * @param callback    事件回调
     * @param post        评论的帖子对象，不为空
     * @param replyTarget 回复目标对象（回复评论/回复评论的回复），可为空
     */
    public CommentInputPanel(@NonNull Activity activity,
                             @NonNull View panelView,
                             @NonNull RecyclerView albumRecycler,
                             CommentInputCallback callback,
                             Post post, Comment replyTarget,
                             boolean keyboard) {
        // With post set, sending always goes to onPostCommentSubmitted, even if a comment target
        // is added later through updateCommentTarget, because post is checked first.
        this.post = post;
        this.replyTarget = replyTarget;
        initViews(activity, panelView, albumRecycler, callback, keyboard);
        updateHint();
    }

    /**
     * 更新评论目标对象
     *
     * @param commentTarget 评论目标对象（在帖子内发表的评论，commentTarget为帖子评论 不为空）
     * @param replyTarget   回复目标对象（回复评论/回复评论的回复），可为空
     */
    public void updateCommentTarget(Post post, Comment commentTarget, Comment replyTarget) {
        // All three targets are replaced together, so passing a null post switches sending to the
        // comment-target path; typed text and picked files are kept.
        this.post = post;
        this.commentTarget = commentTarget;
        this.replyTarget = replyTarget;
        updateHint();
    }

    /**
     * 显示输入法
     */
    public void showKeyboard() {
        commentEditText.requestFocus();
        // keyboardShown records only whether the last show or hide request succeeded, not the real
        // keyboard state (the back key hides the keyboard without clearing it), so the request is
        // made every time.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboardShown = imm.showSoftInput(commentEditText, 0);

        // 请求显示键盘失败时无须显示输入法后的延迟回调
        if (keyboardShown) {
            // Removing the pending task first collapses rapid requests into one callback: requests
            // at 0 ms and 100 ms give a single onKeyboardShowRequested at about 300 ms.
            handler.removeCallbacks(showKeyboardTask);
            handler.postDelayed(showKeyboardTask, 200);
        }
    }

    /**
     * 隐藏输入法
     */
    public void hideKeyboard() {
        // Does nothing unless the last show request succeeded, so focus is left as is when no
        // successful show was recorded.
        if (keyboardShown) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // If hiding fails, keyboardShown stays true so a later call tries again; focus is
            // cleared either way.
            keyboardShown = !imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);

            commentEditText.clearFocus();
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // Setting the text fires afterTextChanged, which refreshes the send button before the
        // files are cleared; the final updateSendButton accounts for the cleared files.
        commentEditText.setText(null);
        if (selectedPaths != null) {
            // The list is cleared in place rather than set to null, and the adapter reads this
            // same field, so notifying it empties the thumbnails.
            selectedPaths.clear();
        }

        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }

        albumRecycler.setVisibility(View.GONE);
        updateSendButton();
    }

    /**
     * Activity回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code passed to MatisseLauncher.launchMixed in the album click
        // handler; results with other codes are ignored.
        if (requestCode == 0x0700) {
            if (listener != null) {
                // Reported for any result of the picker, including a cancel, pairing with the true
                // sent when the picker was opened.
                listener.onAlbumVisibilityChanged(false);
            }

            // 相册回调
            if (resultCode == Activity.RESULT_OK) {
                List<String> paths = MatisseResult.getPaths(data);
                // A missing or empty result keeps the previous selection rather than clearing it.
                if (paths != null && !paths.isEmpty()) {
                    selectedPaths = paths;

                    // 显示缩略图
                    albumRecycler.setVisibility(View.VISIBLE);
                    // The adapter is created on the first non-empty pick; later picks only notify
                    // it, because its count and items read selectedPaths directly.
                    if (albumAdapter == null) {
                        albumAdapter = new AlbumPreviewAdapter(activity);
                        albumRecycler.setAdapter(albumAdapter);
                    } else {
                        albumAdapter.notifyDataSetChanged();
                    }
                }

                // Skipped on a cancel, where the selection is unchanged.
                updateSendButton();
            }
        }
    }

    /**
     * Gates hideKeyboard; it is set from the showSoftInput result and from the negated hide
     * result.
     */
    private boolean keyboardShown = false; // 输入法是否显示
    /**
     * Posted 200 ms after a successful show request; the listener is looked up when it runs, not
     * when it is posted.
     */
    private Runnable showKeyboardTask = new Runnable() { // 显示输入法后的延迟回调
        @Override
        public void run() {
            if (listener != null) {
                listener.onKeyboardShowRequested();
            }
        }
    };

    private CommentInputCallback listener; // 事件回调

    private Activity activity;
    private View panelView;
    /**
     * Bound to the looper of the thread that runs the constructor; it carries both the initial
     * delayed show and showKeyboardTask.
     */
    private Handler handler;
    private EditText commentEditText; // 输入框
    private ImageView sendButton; // 发送按钮
    private RecyclerView albumRecycler; // 相册列表
    private AlbumPreviewAdapter albumAdapter; // 相册适配器

    // 数据
    private Post post; // 帖子对象，与评论目标对象二选一
    private Comment commentTarget; // 评论目标对象
    private Comment replyTarget; // 回复对象，可为空
    /**
     * Null until the first non-empty pick; afterwards the same list is shared with the adapter and
     * passed as is to the submit callbacks.
     */
    private List<String> selectedPaths; // 选择的图片/视频

    /**
     * 初始化View
     */
    private void initViews(Activity activity, View panelView,
                           RecyclerView albumRecycler,
                           CommentInputCallback callback, boolean keyboard) {
        this.activity = activity;
        this.panelView = panelView;
        this.albumRecycler = albumRecycler;
        this.listener = callback;

        handler = new Handler();

        // EditText
        commentEditText = panelView.findViewById(CircleResources.Id.comment_input_panel_et_text);
        commentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Requests the keyboard on each touch down; returning false lets the EditText
                // still handle the touch for focus and cursor placement.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showKeyboard();
                }
                return false;
            }
        });
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the setText(null) in reset, re-evaluates whether sending
                // is allowed.
                updateSendButton();
            }
        });

        // EditText右下图标
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated fast taps on the same view are dropped.
                if (ViewClickDebouncer.isFastClickView(v)) return;

                // The album branch reports visibility true before launching; onActivityResult
                // reports false when the picker returns.
                if (CircleResources.Id.comment_input_panel_iv_album == v.getId()) { // 相册
                    if (CommentInputPanel.this.listener != null) {
                        CommentInputPanel.this.listener.onAlbumVisibilityChanged(true);
                    }

                    // 选择结果需要在onActivityResult中处理
                    MatisseLauncher.launchMixed(CommentInputPanel.this.activity,
                            9, true, true, -1, 0x0700);

                } else if (CircleResources.Id.comment_input_panel_iv_send == v.getId()) { // 发送
                    // Whitespace-only input becomes null, so a files-only submission arrives with
                    // a null comment.
                    String text = commentEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        text = null;
                    }

                    if (CommentInputPanel.this.listener != null) {
                        // A set post takes priority over commentTarget; with neither set, nothing
                        // is submitted and only a warning is logged.
                        if (CommentInputPanel.this.post != null) {
                            CommentInputPanel.this.listener.onPostCommentSubmitted(
                                    CommentInputPanel.this.post,
                                    CommentInputPanel.this.replyTarget,
                                    text, CommentInputPanel.this.selectedPaths);
                        } else {
                            if (CommentInputPanel.this.commentTarget != null) {
                                CommentInputPanel.this.listener.onCommentSubmitted(
                                        CommentInputPanel.this.commentTarget,
                                        CommentInputPanel.this.replyTarget,
                                        text, CommentInputPanel.this.selectedPaths);
                            } else {
                                LogUtil.logWarn("未设置评论对象，需调用updateCommentObject()");
                            }
                        }
                    }
                }
            }
        };
        panelView.findViewById(CircleResources.Id.comment_input_panel_iv_album).setOnClickListener(listener);
        sendButton = panelView.findViewById(CircleResources.Id.comment_input_panel_iv_send);
        // Kept in a field because updateSendButton toggles its enabled state.
        sendButton.setOnClickListener(listener);

        // 相册列表
        this.albumRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Each thumbnail gets a right gap of 9 dp converted to pixels with the current display
        // density, for example 18 px at density 2.0.
        this.albumRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        9, CommentInputPanel.this.activity.getResources().getDisplayMetrics());
            }
        });
        // Stays hidden until a pick yields files.
        this.albumRecycler.setVisibility(View.GONE);

        // 是否弹出输入法
        if (keyboard) {
            // When keyboard is true, the first showKeyboard runs 200 ms after construction on the
            // handler rather than immediately.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 200);
        }
    }

    /**
     * 更新提示文字
     */
    private void updateHint() {
        String hint = null;
        if (replyTarget != null) {
            // Only a reply target produces a hint, formatted with its author; otherwise the hint
            // is set to an empty string, so an earlier reply hint does not linger after
            // updateCommentTarget.
            String format = activity.getResources().getString(CircleResources.StringRes2.comment_reply_who);
            hint = String.format(format, replyTarget.author, "");
        }

        commentEditText.setHint(hint != null ? hint : "");
    }

    /**
     * 更新发送按钮状态
     */
    private void updateSendButton() {
        // Enabled when the trimmed text is non-empty or at least one file is picked; for example
        // text of two spaces with no files disables it, while the same text with one image enables
        // it.
        sendButton.setEnabled(!TextUtils.isEmpty(commentEditText.getText().toString().trim())
                || (selectedPaths != null && !selectedPaths.isEmpty()));
    }

    /*************
     ** 相册列表 **
     *************/

    private class AlbumPreviewAdapter extends RvBaseAdapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Delegates to bindItemView; the cast holds because onCreateViewHolder returns the
            // RvBaseHolder made by createItemView.
            bindItemView((RvBaseHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        AlbumPreviewAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getItemCount() {
            // Reads the outer selectedPaths on each call, so changing that list and calling
            // notifyDataSetChanged is enough to refresh the thumbnails.
            return selectedPaths != null ? selectedPaths.size() : 0;
        }

        @NonNull
        public RvBaseHolder createItemView(@NonNull ViewGroup parent, int viewType) {
            return new RvBaseHolder(LayoutInflater.from(activity).inflate(
                    CircleResources.LayoutRes.comment_pick_album_rv_item, parent, false));
        }

        public void bindItemView(@NonNull RvBaseHolder holder, int position) {
            // position indexes the current selectedPaths and stays in range because getItemCount
            // counts the same list.
            String path = selectedPaths.get(position);

            // 缩略图
            GlideUtil.loadFileImage(activity, new File(path),
                    (ImageView)holder.getView(CircleResources.Id.comment_pick_album_item_iv_thumb),
                    -1, -1, false, true, -1, false);

            // 序号
            ((TextView)holder.getView(CircleResources.Id.comment_pick_album_item_tv_number)).setText(String.valueOf(position + 1));

            // 视频标识
            holder.getView(CircleResources.Id.comment_pick_album_item_iv_video_sign)
                    .setVisibility(MimeTypeUtils.isVideoFile(path) ? View.VISIBLE : View.GONE);

            // 删除
            ImageView deleteImageView = (ImageView)holder.getView(CircleResources.Id.comment_pick_album_item_iv_delete);

            // The tag holds the position at bind time; the notifyDataSetChanged after each delete
            // rebinds every item, so the tags follow the shifted indices.
            deleteImageView.setTag(position);
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewClickDebouncer.isFastClickView(v)) return;

                    int anInt = (Integer) v.getTag();
                    // The tag is unboxed to int, so remove(int) removes by index: for [a, b, c],
                    // deleting index 1 leaves [a, c] and c is renumbered 2.
                    selectedPaths.remove(anInt);

                    // 更新序号
                    updateSendButton();
                    notifyDataSetChanged();

                    // 隐藏缩略图
                    if (selectedPaths.isEmpty()) {
                        // Removing the last file hides the list; the send button was already
                        // updated and stays enabled only if text remains.
                        albumRecycler.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
