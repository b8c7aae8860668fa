/*
 * Shows one user's profile in the circle module: a header with counts, a follow or add-friend
 * button in two title bars, and a paged list of that user's posts. initData reads the account id
 * from the launching intent, wires both title bars to the same follow action and asks the
 * presenter for page 0. showPersonalInfo fills the header and appends each returned page to the
 * shared posts list, then advances pageIndex, which later load-more requests reuse. Results from
 * activities started here patch or remove entries in posts by post id, followed by the matching
 * adapter notification.
 */
package com.miritor.passionet.circle.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleManager;
import com.miritor.passionet.circle.R;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.Feedback;
import com.miritor.passionet.circle.bean.Link;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.comment.PersonalInfoPresenter;
import com.miritor.passionet.circle.view.contract.PersonalInfoView;
import com.miritor.passionet.circle.response.CirclePersonalInfoRes;
import com.miritor.passionet.circle.view.popup.PostRightDialog;
import com.miritor.passionet.circle.view.adapter.PostAdapter;
import com.miritor.passionet.circle.view.widget.FullyLinearLayoutManager;
import com.miritor.passionet.circle.view.widget.JudgeNestedScrollView;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息界面
 */

public class CirclePersonInfoActivity extends BaseActivity implements View.OnClickListener,PersonalInfoView{
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Backing list handed to PostAdapter. Rows are appended in showPersonalInfo and edited in
     * onActivityResult, so every change must be followed by the matching notify call. Once this
     * list is non-empty, postAdapter has been created.
     */
    private List<Post> posts;
    /**
     * Created lazily on the first page that returns posts and null until then, which is why
     * several paths check it before notifying.
     */
    private PostAdapter postAdapter;
    /**
     * Both title bars are always given the same right-button text or visibility, so either one can
     * be on screen without showing a stale state.
     */
    TitleBarView titleBar;
    TitleBarView titleBarSecond;
    /**
     * Shown in place of titleBar once the avatar scrolls above the top of the screen.
     */
    LinearLayout tabLayout;
    private ImageView headPortrait;
    private ImageView rightIcon;
    private LinearLayout noResultLayout;
    private ImageView noResultDrawable;
    private TextView noResultText;
    /**
     * Next page to request for load-more. The first load asks for page 0 directly. This value only
     * grows when a page comes back with posts, so after the first non-empty page it is 1.
     */
    private int pageIndex;
    /**
     * Created at field initialisation on the thread that builds the activity. It delays load-more
     * requests and queues the title-bar animations.
     */
    private Handler handler = new Handler();
    JudgeNestedScrollView scrollView;
    ImageView headerImage;
    /**
     * Account whose profile is shown, taken from ACC_ID_EXTRA. It is null if the extra was not
     * supplied.
     */
    private String accId;

    public static final String ACC_ID_EXTRA = "accId";
    private TextView nicknameText;
    private TextView trustNumText;
    private TextView fansNumText;
    private TextView followNumText;
    private TextView zanNumText;
    private TextView postNumText;
    /**
     * Decides what the right title-bar button does. It is set from the server response, from a
     * successful follow, from the unfollow dialog and from showFollowState.
     */
    private boolean isFollowing = false;
    private ImageView sexIcon;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, which a subclass can override because it is protected.
        return newPresenter();
    }

    /**
     * The account id is stored under ACC_ID_EXTRA, the key initData reads it back from.
     */
    public static void start(Context context, String accId) {
        Intent launcher = new Intent(context, CirclePersonInfoActivity.class);
        launcher.putExtra(ACC_ID_EXTRA, accId);
        context.startActivity(launcher);
    }
    @Override
    protected int layoutResId() {
        return R.layout.activity_circle_person_info;
    }
    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_result);
        refreshLayout =  findViewById(R.id.refreshLayout);
        // Created here, before any data arrives, so showPersonalInfo can append to it even before
        // the adapter exists.
        posts = new ArrayList<>();
        headerImage = findViewById(R.id.iv_header);

        titleBar =  findViewById(R.id.title_bar_view);
        tabLayout = findViewById(R.id.tab02);
        scrollView = findViewById(R.id.judgeNestedScrollView);
        headPortrait = findViewById(R.id.head_portrait);

        noResultDrawable = findViewById(R.id.no_result_drawable);
        noResultText = findViewById(R.id.no_result_text);
        noResultLayout = findViewById(R.id.no_result_line);

        titleBarSecond = findViewById(R.id.title_bar_view2);
        sexIcon = findViewById(R.id.sex);
        nicknameText = findViewById(R.id.nickname);
        trustNumText = findViewById(R.id.trust_num);
        fansNumText = findViewById(R.id.fans_num);
        followNumText = findViewById(R.id.follow_num);
        zanNumText = findViewById(R.id.zan_num);
        postNumText = findViewById(R.id.post_num);
        rightIcon = findViewById(R.id.right_icon);

        // Only the right icon routes to onClick, which still checks the view id.
        rightIcon.setOnClickListener(this);

    }

    @Override
    protected void initData() {

        accId = getIntent().getStringExtra(ACC_ID_EXTRA);

        titleBar.setTitleText(getResources().getString(R.string.circle_person_info_title));
        // Tapping the right text follows the user when not yet following. When already following
        // and not friends, it opens an add-friend request. When following and already friends, it
        // does nothing.
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView iv) {
                super.ivLeftClicked(iv);
                finish();
            }

            @Override
            public void tvRightClicked(TextView tv, String rightText) {
                super.tvRightClicked(tv, rightText);
                ifPresenterAttached(new PresenterRunnable<PersonalInfoPresenter>() {
                    @Override
                    public void run(PersonalInfoPresenter presenter) {
                        if (!isFollowing) {
                            presenter.follow(accId);
                        }else {
                            if(!CircleManager.getInstance().getProvider().isFriend(accId)){
                                CircleManager.getInstance().getProvider().requestAddFriend(CirclePersonInfoActivity.this, accId);
                            }
                        }

                    }
                });
            }
        });
        // Same behaviour as the first title bar, so the action works whichever bar is visible.
        titleBarSecond.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView iv) {
                super.ivLeftClicked(iv);
                finish();
            }

            @Override
            public void tvRightClicked(TextView tv, String rightText) {
                super.tvRightClicked(tv, rightText);
                ifPresenterAttached(new PresenterRunnable<PersonalInfoPresenter>() {
                    @Override
                    public void run(PersonalInfoPresenter presenter) {
                        if (!isFollowing) {
                            presenter.follow(accId);
                        }else {
                            if(!CircleManager.getInstance().getProvider().isFriend(accId)){
                                CircleManager.getInstance().getProvider().requestAddFriend(CirclePersonInfoActivity.this, accId);
                            }
                        }

                    }
                });
            }
        });



        // The empty-state view is prepared here but stays hidden until a response reports a
        // postCount of 0.
        noResultDrawable.setBackground(getResources().getDrawable(R.drawable.no_data_personal_info));
        noResultText.setText(getString(R.string.circle_no_data_personal_info));

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Every row, including the last, gets a bottom gap equal to the divider dimension.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.circle_post_recyclerview_divider_height));
            }
        });
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Waits 500 ms, then requests the page at pageIndex. The new rows arrive later
                // through showPersonalInfo.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ifPresenterAttached(new PresenterRunnable<PersonalInfoPresenter>() {
                            @Override
                            public void run(PersonalInfoPresenter presenter) {
                                presenter.loadPersonalInfo(accId,pageIndex);
                            }
                        });
                        // The load-more indicator is closed right after the request is issued, not
                        // when the response arrives, so a failed request simply ends the spinner.
                        refreshLayout.finishLoadMore(0);
                    }
                }, 500);
            }
        });
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setEnableAutoLoadMore(true);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            int lastScrollY = 0;
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // location[1] is the avatar's on-screen Y. A positive value means the avatar is
                // still below the top of the screen, so titleBar is shown. Otherwise tabLayout
                // replaces it. The GONE checks make each swap start once per crossing instead of
                // on every scroll event.
                int[] location = new int[2];
                headPortrait.getLocationOnScreen(location);
                if (location[1] > 0) {
                    if (titleBar.getVisibility() == View.GONE) {
                        // The swap is queued on the handler, so it runs on a later pass of the
                        // message loop after this scroll callback returns.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The alpha is reset to 0 before the view becomes visible so the
                                // fade-in starts transparent. setListener(null) clears the end
                                // listener left by the earlier fade-out, which would otherwise set
                                // the bar back to GONE when this fade-in ends.
                                titleBar.setAlpha(0);
                                titleBar.setVisibility(View.VISIBLE);
                                titleBar.animate().alpha(1).setDuration(300).setListener(null);
                                tabLayout.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        tabLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }
                } else {
                    if (tabLayout.getVisibility() == View.GONE) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Mirror of the branch above. tabLayout's listener is cleared for
                                // the same reason, so its old GONE callback cannot hide it after
                                // it fades in.
                                titleBar.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        titleBar.setVisibility(View.GONE);
                                    }
                                });
                                tabLayout.setAlpha(0);
                                tabLayout.setVisibility(View.VISIBLE);
                                tabLayout.animate().alpha(1).setDuration(300).setListener(null);
                            }
                        });
                    }

                }
                lastScrollY = scrollY;
            }
        });

        // The first request always asks for page 0. pageIndex stays 0 until that response arrives
        // with posts.
        ifPresenterAttached(new PresenterRunnable<PersonalInfoPresenter>() {
            @Override
            public void run(PersonalInfoPresenter presenter) {
                presenter.loadPersonalInfo(accId,0);
            }
        });


    }
    protected PersonalInfoPresenter newPresenter(){
        return new PersonalInfoPresenter();
    }
    @Override
    protected int statusBarType() {
        return STATUS_BAR_TYPE_IMMERSION;
    }
    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    /**
     * Rapid repeated taps are dropped before any view is handled.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (ViewClickDebouncer.isFastClick()) {
            return;
        }
        if(id == R.id.right_icon){
            // The dialog receives the profile's account id under the "accId" key.
            PostRightDialog dialogFragment = new PostRightDialog();
            Bundle data = new Bundle();
            data.putString("accId",accId);
            dialogFragment.setArguments(data);
            dialogFragment.setListener(new PostRightDialog.PostRightDialogListener() {
                @Override
                public void onConfirm(@NonNull Bundle data) {
                    // A missing "DialogisFollow" value reads as "2", and only "0" is acted on. On
                    // "0" the user is treated as unfollowed and the right icon is hidden. The
                    // button then shows the not-following text, except on the viewer's own
                    // profile, where it is only made visible.
                    if (data != null && data.getString("DialogisFollow", "2").equals("0")) {
                        isFollowing = false;
                        rightIcon.setVisibility(View.GONE);
                        if (accId != null&&(accId.equals(CircleManager.getInstance().getProvider().getAccount()))) {
                            titleBar.setRightVisibility(View.VISIBLE);
                            titleBarSecond.setRightVisibility(View.VISIBLE);
                        }else {
                            titleBar.setRightText(getResources().getString(R.string.circle_person_info_right_title_false));
                            titleBarSecond.setRightText(getResources().getString(R.string.circle_person_info_right_title_false));
                        }


                    }
                }

                @Override
                public void onCancel(@NonNull Bundle data) {

                }
            });
            // getFragmentManager is the platform fragment manager, so PostRightDialog is expected
            // to be a platform DialogFragment.
            dialogFragment.show(getFragmentManager(), "forwardConfirmDialog");
        }
    }

    /**
     * A null response is ignored, leaving the screen as it was.
     */
    @Override
    public void showPersonalInfo(CirclePersonalInfoRes circlePersonalInfoRes) {
        if(circlePersonalInfoRes != null){
            // Right-button rules. On the viewer's own profile the button is only made visible.
            // When following a non-friend it shows the "true" text, and tapping it requests
            // friendship. When following a friend it is made visible. When not following it shows
            // the "false" text, and tapping it follows.
            isFollowing = circlePersonalInfoRes.follower;
            if (isFollowing) {
                if (accId != null&&(accId.equals(CircleManager.getInstance().getProvider().getAccount()))) {
                    titleBar.setRightVisibility(View.VISIBLE);
                    titleBarSecond.setRightVisibility(View.VISIBLE);
                }else if(!CircleManager.getInstance().getProvider().isFriend(accId)){
                    titleBar.setRightText(getResources().getString(R.string.circle_person_info_right_title_true));
                    titleBarSecond.setRightText(getResources().getString(R.string.circle_person_info_right_title_true));
                }else {
                    titleBar.setRightVisibility(View.VISIBLE);
                    titleBarSecond.setRightVisibility(View.VISIBLE);
                }

            } else {
                if (accId != null&&(accId.equals(CircleManager.getInstance().getProvider().getAccount()))) {
                    titleBar.setRightVisibility(View.VISIBLE);
                    titleBarSecond.setRightVisibility(View.VISIBLE);
                }else {
                    titleBar.setRightText(getResources().getString(R.string.circle_person_info_right_title_false));
                    titleBarSecond.setRightText(getResources().getString(R.string.circle_person_info_right_title_false));
                }

            }
            // The same generated drawable, built from the nickname, is used as both the
            // placeholder and the error image while the avatar URL loads.
            Drawable grayDrawable = AvatarDrawableFactory.getInstance().createDrawable(
                    circlePersonalInfoRes.nickName,
                    21);
            GlideUtil.loadImageWithPlaceholders(
                    this,
                    circlePersonalInfoRes.avatar,
                    headPortrait,
                    grayDrawable,
                    grayDrawable,
                    true,
                    true,
                    -1,
                    true);
            // Only a sex value of 1 gets the man icon. Every other value, including 0, gets the
            // other icon.
            if(circlePersonalInfoRes.sex == 1){
                sexIcon.setBackground(getResources().getDrawable(R.drawable.sexy_man));
            }else {
                sexIcon.setBackground(getResources().getDrawable(R.drawable.sexy_women));
            }
            titleBarSecond.setTitleText(circlePersonalInfoRes.nickName);
            nicknameText.setText(circlePersonalInfoRes.nickName);
            // Numbers are turned into text by string concatenation. postCount is wrapped in
            // brackets, so 12 becomes "(12)".
            trustNumText.setText(circlePersonalInfoRes.trustValue+"");
            fansNumText.setText(circlePersonalInfoRes.fans+"");
            followNumText.setText(circlePersonalInfoRes.followers+"");
            zanNumText.setText(circlePersonalInfoRes.likes+"");
            postNumText.setText("("+circlePersonalInfoRes.postCount+")");
            // The right icon appears only when this page has posts and the user is followed.
            // Nothing in this method hides it again.
            if(circlePersonalInfoRes.posts!=null&&circlePersonalInfoRes.posts.size()!=0){
                if(isFollowing){
                    rightIcon.setVisibility(View.VISIBLE);
                }
            }
            if(circlePersonalInfoRes.posts!=null&&circlePersonalInfoRes.posts.size()!=0){
                // The list size before appending is the first inserted position. With 10 rows
                // already shown and 10 new ones, this becomes notifyItemRangeInserted(10, 10).
                int size = posts.size();
                posts.addAll(circlePersonalInfoRes.posts);
                // The first non-empty page creates the adapter over the shared list. Later pages
                // only notify it of the inserted range.
                if (postAdapter == null) {
                    postAdapter = new PostAdapter(
                            this,
                            6,
                            posts,
                            new PostAdapter.OnPostActionListener() {
                                @Override
                                public void onPostClick(int position, Post post) {

                                }

                                @Override
                                public void onPostStateChanged(int position, Post post, boolean isPraised, boolean isUnPraised) {
                                   PostDetailActivity.launchWithOptions(CirclePersonInfoActivity.this, post.id, true,isUnPraised);
                                }

                                @Override
                                public void onPostMenuAction(int position, Post post, int Menuaction) {
                                    CircleAlbumPreviewActivity.previewPostAlbum(CirclePersonInfoActivity.this,post,Menuaction, true);
                                }

                                @Override
                                public void onPostAction(int position, Post post, int action) {
                                    LikeDetailActivity.startForPost(CirclePersonInfoActivity.this, post, action);
                                }

                                @Override
                                public void onPostLikeChanged(int position, Post post) {

                                }

                                @Override
                                public void onPostLongClick(int position, Post post) {
                                    // A long press shares the post with request code 12. The
                                    // result comes back through onActivityResult, case 12.
                                    forwardPost(CirclePersonInfoActivity.this, post,position,12);
                                }

                                @Override
                                public void onPostComment(int position, Post post, Comment comment) {

                                }
                            });
                    recyclerView.setAdapter(postAdapter);
                }else {
                    postAdapter.notifyItemRangeInserted(size, circlePersonalInfoRes.posts.size());
                }
                // Only a non-empty page advances the index. An empty page leaves it unchanged, so
                // the next load-more asks for the same page again.
                pageIndex += 1;
            }else if(circlePersonalInfoRes.postCount == 0){
                recyclerView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void showPersonalInfoError() {
        ToastUtils.showToast(this, getString(R.string.circle_system_busy));
    }

    @Override
    public void showFollowResult(boolean done, int state) {
        if (done) {
            //推荐成功
            isFollowing = true;
            if(postAdapter!=null&&isFollowing){
                rightIcon.setVisibility(View.VISIBLE);
            }
            if(!CircleManager.getInstance().getProvider().isFriend(accId)){
                titleBar.setRightText(getResources().getString(R.string.circle_person_info_right_title_true));
                titleBarSecond.setRightText(getResources().getString(R.string.circle_person_info_right_title_true));
            }else {
                titleBar.setRightVisibility(View.VISIBLE);
                titleBarSecond.setRightVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void showFollowState(boolean success) {
        //取消推荐
        if (success) {
            titleBar.setRightText(getResources().getString(R.string.circle_person_info_right_title_false));
            titleBarSecond.setRightText(getResources().getString(R.string.circle_person_info_right_title_false));
            isFollowing = false;
        } else {
            ToastUtils.showToast(this, getString(R.string.circle_system_busy));
        }

    }

    @Override
    public void onFollowChanged(long postId, int sharedPosition) {
        if (postAdapter != null) {
            Post post = posts.get(sharedPosition);
            if (post != null) {
                post.feedback.forwards++;
                postAdapter.notifyItemChanged(sharedPosition);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 12:
                    if (data != null) {
                        // The defaults -1 and 0 mark missing extras. The forward is reported to
                        // the presenter only when both the position and the post id came back.
                        final int position = data.getIntExtra("position", -1);
                        final long postId = data.getLongExtra("postId", 0);
                        if (position != -1 && postId != 0) {
                            ifPresenterAttached(new PresenterRunnable<PersonalInfoPresenter>() {
                                @Override
                                public void run(PersonalInfoPresenter presenter) {
                                    presenter.forwardPost(postId, position);
                                }
                            });
                        }
                    }
                break;
            case 1794:
                // Only the feedback object is replaced, and the rest of the post is kept.
                if (resultCode == Activity.RESULT_OK) {
                    Post post = data.getParcelableExtra("post");
                    if (post != null) {
                        // The row is found by post id, not by position, and indexOf gives its
                        // adapter position for the notification.
                        int pos = -1;
                        for (Post p : posts) {
                            if (p.id == post.id) {
                                pos = posts.indexOf(p);
                                p.feedback = post.feedback;
                                break;
                            }
                        }
                        if (pos != -1) {
                            if (postAdapter != null) {
                                postAdapter.notifyItemChanged(pos);
                            }
                        }
                    }
                }else if(resultCode == 28705){
                    // For this result code the post named by "post_id" is removed. The rows after
                    // it are rebound so their positions stay correct. For example, removing index
                    // 3 from 10 rows gives notifyItemRemoved(3) and then notifyItemRangeChanged(3,
                    // 6).
                    long postId = data.getLongExtra("post_id", -1);
                    if (postId != -1) {
                        int pos = -1;
                        for (Post p : posts) {
                            if (p.id == postId) {
                                pos = posts.indexOf(p);
                                break;
                            }
                        }
                        if (pos != -1) {
                            posts.remove(pos);
                            if (postAdapter != null) {
                                postAdapter.notifyItemRemoved(pos);
                                postAdapter.notifyItemRangeChanged(pos, posts.size() - pos);
                            }
                        }
                    }
                }
                break;
            case 1796:
                // The whole feedback object of the matching row is replaced with the one under the
                // "feekback" key. A non-empty posts list implies postAdapter was created, so the
                // adapter is notified without a null check.
                if (resultCode == Activity.RESULT_OK) {
                    long postIds = data.getLongExtra("post_id", -1);
                    Feedback feedback = data.getParcelableExtra("feekback");
                    if (posts != null && !posts.isEmpty()) {
                        int pos = -1;
                        for (Post p : posts) {
                            if (p.id == postIds) {
                                pos = posts.indexOf(p);
                                p.feedback = feedback;
                                break;
                            }
                        }
                        if (pos != -1) {
                            postAdapter.notifyItemChanged(pos);
                        }
                    }
                }
                break;
            case 1798:
                // Unlike the case above, only myLike, likes and dislikes are copied into the row's
                // existing feedback, so its other counts are kept.
                if (resultCode == Activity.RESULT_OK) {
                    long postIds = data.getLongExtra("post_id", -1);
                    Feedback feedback = data.getParcelableExtra("feekback");
                    if (posts != null && !posts.isEmpty()) {
                        int pos = -1;
                        for (Post p : posts) {
                            if (p.id == postIds) {
                                pos = posts.indexOf(p);
                                //点赞
                                p.feedback.myLike = feedback.myLike;
                                p.feedback.likes = feedback.likes;
                                //踩
                                p.feedback.dislikes = feedback.dislikes;
                                break;
                            }
                        }
                        if (pos != -1) {
                            postAdapter.notifyItemChanged(pos);
                        }
                    }
                }
                break;
        }
    }


    /**
     * Hands a post to the provider's share flow. The link is serialised to JSON with Gson. The
     * thumbnail is the first attachment's thumb, or null if there are no attachments. The text is
     * the digest, or the full content when the digest is empty. The position and requestCode are
     * passed through so the result can reach onActivityResult and identify the row.
     */
    public static void forwardPost(
            Activity activity, Post post,
            int position, int requestCode) {
        Link link = post.link;
        Gson gson = new Gson();
        String linkJson = gson.toJson(link);
        CircleManager.getInstance().getProvider().sharePost(
                activity,
                post.avatar,
                post.author,
                post.id,
                post.attachs != null && !post.attachs.isEmpty() ? post.attachs.get(0).thumb : null,
                TextUtils.isEmpty(post.digest) ? post.content : post.digest,
                linkJson,
                post.scope,
                position,
                requestCode
        );
    }
}
