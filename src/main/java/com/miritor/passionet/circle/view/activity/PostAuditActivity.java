/*
 * Shows one post awaiting review at a time, and lets the reviewer attach topics and then pass the
 * post, or fail it. initData reads the review scope from the launching intent and asks
 * PostAuditPresenter for the next post. The presenter answers through four callbacks:
 * onPostActionResult, showActionLoading, isActionAvailable and setActionEnabled. These hide the
 * progress indicator and then bind the post, show the empty, unqualified or network-error layout,
 * or reload. The loaded post and the selectedTopics list are shared by that callback, by
 * onActivityResult and by the click listener. Each submission needs a loaded post, and passing
 * also needs at least one topic.
 */
package com.miritor.passionet.circle.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.bean.Topic;
import com.miritor.passionet.circle.comment.PostAuditPresenter;
import com.miritor.passionet.circle.view.contract.PostActionView;
import com.miritor.passionet.circle.response.LikeRes;
import com.miritor.passionet.circle.response.SelectTopicRes;
import com.miritor.passionet.circle.view.postitem.PostItemView;
import com.miritor.passionet.circle.view.postitem.ThumbViewFactory;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.flowlayout.FlowLayout;
import com.miritor.passionet.commonsdk.widget.flowlayout.FlowLayoutAdapter;
import com.miritor.passionet.commonsdk.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态审核页面。
 */
public class PostAuditActivity extends BaseActivity implements PostActionView {

    /**
     * Intent extra that carries the numeric review scope from the static starters to initData.
     */
    private static final String scopeExtraKey = "audit_scope";
    private TagFlowLayout topicFlowLayout;
    private LinearLayout passButton, failButton;
    private View emptyLayout, unqualifiedLayout, networkErrorLayout;
    private View postDetailView;
    /**
     * Topics sent with a pass. initData empties it, onActivityResult replaces it, and
     * onPostActionResult adds the post's own topics to it.
     */
    private List<Topic> selectedTopics = new ArrayList<>();
    /**
     * -1 means the scope has not been read yet, so the intent is read only until a real value is
     * stored.
     */
    private int auditScope = -1;
    /**
     * Null until onPostActionResult receives a post. The click listener ignores select, pass and
     * fail while it is null.
     */
    private Post post;

    /**
     * 开启新动态审核
     *
     * @param context
     */
    public static void startPostAudit(Context context) {
        Intent intent = new Intent(context, PostAuditActivity.class);
        // Scope 2 is forwarded unchanged to presenter.auditPost in initData.
        intent.putExtra(scopeExtraKey, 2);
        context.startActivity(intent);
    }

    public static void startAdAudit(Context context) {
        Intent intent = new Intent(context, PostAuditActivity.class);
        // Same screen as startPostAudit, but with scope 9 put into the same extra.
        intent.putExtra(scopeExtraKey, 9);
        context.startActivity(intent);
    }

    @Override
    protected int layoutResId() {
        return CircleResources.LayoutRes.activity_post_audit;
    }

    @Override
    protected void initView() {
        TitleBarView titleBarView = findViewById(CircleResources.Id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                finish();
            }
        });
        postDetailView = findViewById(CircleResources.Id.post_audit_post_detail);
        topicFlowLayout = findViewById(CircleResources.Id.post_audit_tfl_selected_topic);
        // Limits how many tags the topic flow layout allows to be selected, using TagFlowLayout's
        // own rule.
        topicFlowLayout.setMaxSelectCount(3);

        // One shared listener handles the select-topic, fail and pass buttons by view id.
        AuditClickListener clickListener = new AuditClickListener();
        findViewById(CircleResources.Id.post_audit_btn_select_topic).
                setOnClickListener(clickListener);

        failButton = findViewById(CircleResources.Id.post_audit_btn_fail);
        failButton.setOnClickListener(clickListener);
        passButton = findViewById(CircleResources.Id.post_audit_btn_pass);
        passButton.setOnClickListener(clickListener);

        emptyLayout = findViewById(CircleResources.Id.post_audit_empty_layout);
        unqualifiedLayout = findViewById(CircleResources.Id.post_audit_unqualified_layout);
        networkErrorLayout = findViewById(CircleResources.Id.post_audit_network_error_layout);
        // Retry hides the error layout first, so that initData starts from a clean state. initData
        // then shows the progress indicator and requests the post again.
        networkErrorLayout.findViewById(CircleResources.Id.network_error_btn_reload)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        networkErrorLayout.setVisibility(View.GONE);
                        initData();
                    }
                });
    }

    @Override
    protected void initData() {
        // Later reloads keep the stored scope. If the intent has no extra, the value stays -1, and
        // initData reads the intent again on every reload.
        if (auditScope == -1) {
            auditScope = getIntent().getIntExtra(scopeExtraKey, -1);
        }
        // 请求待审核的动态
        ifPresenterAttached(new PresenterRunnable<PostAuditPresenter>() {
            @Override
            public void run(PostAuditPresenter presenter) {
                showProgress(true);
                // Resets the topic state before each request: the list is cleared, the tag view is
                // hidden and pass is disabled. Topics from a previous post therefore cannot be
                // submitted with the next one.
                selectedTopics.clear();
                topicFlowLayout.setVisibility(View.GONE);
                passButton.setEnabled(false);

                presenter.auditPost(auditScope);
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // Goes through newPresenter so that a subclass can supply a different PostAuditPresenter.
        return newPresenter();
    }

    protected PostAuditPresenter newPresenter() {
        return new PostAuditPresenter();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result with request code 2614 and result code 2615 is handled. Any other result
        // leaves the topics unchanged.
        if (requestCode == 2614 &&
                resultCode == 2615) {
            ArrayList<SelectTopicRes> selectedTopicTagList = data
                    .getParcelableArrayListExtra("select_conversation");
            // A null or empty list keeps the current selection. A non-empty list replaces it
            // completely.
            if (selectedTopicTagList != null && !selectedTopicTagList.isEmpty()) {
                selectedTopics.clear();
                for (SelectTopicRes topicTag : selectedTopicTagList) {
                    // A tag with an empty id becomes a Topic with a null id and only its name. For
                    // example, id "" and name "x" gives Topic(null, "x").
                    if (!TextUtils.isEmpty(topicTag.getId())) {
                        selectedTopics.add(new Topic(topicTag.getId(), topicTag.getName()));
                    } else {
                        selectedTopics.add(new Topic(null, topicTag.getName()));
                    }
                }
                refreshSelectedTopics();
            }
        }
    }

    /**
     * On success with a post, this binds the post into postDetailView and preloads its existing
     * topics. On success with a null post, it shows the empty layout. On failure, it only hides
     * the progress indicator.
     */
    @Override
    public void onPostActionResult(boolean success, Post post) {
        showProgress(false);
        if (success) {
            if (post != null) {
                this.post = post;

                // The factory builds the thumbnail view inside postDetailView for this post, and
                // the view is then bound to the same post.
                PostItemView postItemView = ThumbViewFactory.createThumbViewForPost(mContext, postDetailView, 8, this.post);
                postItemView.bind(this.post);
                // Every action on the audit view is a no-op except onDislikeClick. That callback
                // opens the album preview for the post at the given position.
                postItemView.setOnPostClickListener(new PostItemView.OnPostActionListener() {
                    @Override
                    public void onPostClick(Post post, boolean transparent, boolean anonymous) {

                    }

                    @Override
                    public void onCommentClick(Post post, Comment comment) {

                    }

                    @Override
                    public void onFollowChanged(long id, boolean status, boolean easeTimes) {

                    }

                    @Override
                    public void onUnfollow(Post post) {

                    }

                    @Override
                    public void onForwardClick(Post post) {

                    }

                    @Override
                    public void onPostLiked(long postId, int position, LikeRes likeRet, boolean like) {

                    }

                    @Override
                    public void onLikeClick(Post post, int position) {

                    }

                    @Override
                    public void onDislikeClick(Post post, int position) {
                        CircleAlbumPreviewActivity.previewPostAlbum(PostAuditActivity.this, post, position, false);
                    }
                });

                // The post's own topics make the post passable at once. They are added to the
                // list, but the tag layout is not redrawn here, so it stays hidden until
                // refreshSelectedTopics runs.
                if (this.post.topic != null && !this.post.topic.isEmpty()) {
                    selectedTopics.addAll(this.post.topic);
                    passButton.setEnabled(true);
                }
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showActionLoading() {
        // Presenter callback: hides the progress indicator and shows the unqualified layout.
        showProgress(false);
        unqualifiedLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isActionAvailable() {
        // Presenter callback: hides the progress indicator, shows the network-error layout and
        // returns true. Its retry button calls initData.
        showProgress(false);
        networkErrorLayout.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void setActionEnabled(boolean enabled) {
        showProgress(false);
        // true triggers a full reload through initData. false only hides the progress indicator.
        if (enabled) {
            initData();
        }
    }

    /**
     * Rebuilds the tag flow layout from selectedTopics and enables pass. When the list is empty it
     * does nothing, so the layout and the button keep their current state.
     */
    private void refreshSelectedTopics() {
        if (!selectedTopics.isEmpty()) {
            topicFlowLayout.setVisibility(View.VISIBLE);
            final LayoutInflater inflater = LayoutInflater.from(this);
            topicFlowLayout.setAdapter(new FlowLayoutAdapter<Topic>(selectedTopics) {
                @Override
                public View getView(FlowLayout parent, int position, Topic topic) {
                    // Each tag is inflated against topicFlowLayout without being attached, so that
                    // the adapter can place it, and it shows the topic name.
                    TextView tagView = (TextView) inflater.inflate(
                            CircleResources.LayoutRes.circle_audit_tag_layout,
                            topicFlowLayout, false);
                    tagView.setText(topic.name);
                    return tagView;
                }

            });
            passButton.setEnabled(true);
        }
    }

    private class AuditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks that ViewClickDebouncer reports as too fast on the same view are dropped.
            if (!ViewClickDebouncer.isFastClickView(v)) {
                if (CircleResources.Id.post_audit_btn_select_topic == v.getId()) {
                    if (post != null) {
                        // Opens the topic picker for the post's scope. This needs a loaded post.
                        ConversationActivity
                                .launch(PostAuditActivity.this, post.scope, true);
                    }
                } else if (CircleResources.Id.post_audit_btn_fail == v.getId()) {
                    if (post != null) {
                        ifPresenterAttached(new PresenterRunnable<PostAuditPresenter>() {
                            @Override
                            public void run(PostAuditPresenter presenter) {
                                showProgress(true);
                                // Failing sends no topics and false.
                                presenter.submitAuditResult(post.id, null, false);
                            }
                        });
                    }
                } else if (CircleResources.Id.post_audit_btn_pass == v.getId()) {
                    // Passing needs a loaded post and at least one selected topic, and it sends
                    // the current list with true.
                    if (post != null && !selectedTopics.isEmpty()) {
                        ifPresenterAttached(new PresenterRunnable<PostAuditPresenter>() {
                            @Override
                            public void run(PostAuditPresenter presenter) {
                                showProgress(true);
                                presenter.submitAuditResult(post.id, selectedTopics, true);
                            }
                        });
                    }
                }
            }
        }
    }
}
