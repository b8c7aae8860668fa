/*
 * Shows one person's profile, either for an account id passed as "user_im_act" or for a phone
 * contact passed as "system_contact". In account mode two tabs switch between a profile view
 * (showPassionetMode, filled by fetchUserDetail and fetchUserRank) and a paged post feed
 * (showCircleMode, filled by fetchPersonalInfo). UserDetailPresenter answers through the
 * PersonalInfoView callbacks, which update the shared userInfo, postList, pageIndex and isFollower
 * fields and then the views. The follow views' text doubles as state for onClick: empty text opens
 * the options menu, and the follow label sends a follow request. Screens started from here report
 * back through onActivityResult by request code and patch postList in place, and leaving returns
 * userInfo to the caller.
 */
package com.miritor.passionet.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.circle.CircleManager;
import com.miritor.passionet.circle.bean.Comment;
import com.miritor.passionet.circle.bean.Feedback;
import com.miritor.passionet.circle.bean.Link;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.response.CirclePersonalInfoRes;
import com.miritor.passionet.circle.view.popup.PostRightDialog;
import com.miritor.passionet.circle.view.activity.CircleAlbumPreviewActivity;
import com.miritor.passionet.circle.view.activity.CirclePersonInfoActivity;
import com.miritor.passionet.circle.view.activity.LikeDetailActivity;
import com.miritor.passionet.circle.view.activity.PostDetailActivity;
import com.miritor.passionet.circle.view.adapter.PostAdapter;
import com.miritor.passionet.circle.view.widget.FullyLinearLayoutManager;
import com.miritor.passionet.circle.view.widget.JudgeNestedScrollView;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.popup.ActionSheetDialog;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.DensityUtils;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.countdown.ZodiacUtils;
import com.miritor.passionet.mvp.presenter.UserDetailPresenter;
import com.miritor.passionet.mvp.view.PersonalInfoView;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.response.GetUserRankRes;
import com.miritor.passionet.social.util.syscontacts.model.Contact;
import com.miritor.passionet.social.util.syscontacts.model.Phone;
import com.miritor.passionet.social.view.activity.ApplyVerifyMsgActivity;
import com.miritor.passionet.social.view.activity.PersonalAlbumActivity;
import com.miritor.passionet.social.view.activity.SettingRemark_V1Activity;
import com.miritor.passionet.social.view.widget.PhoneView;
import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class PassionetPersonInfoActivity extends BaseActivity implements View.OnClickListener, ConfirmDialog.ConfirmListener, PersonalInfoView {

    /**
     * Intent extra key for the starting tab: 0, which is also the value when the extra is absent,
     * opens the profile view, and any other value opens the post feed.
     */
    public static final String FROM_KEY = "pserson_info_from";
    /**
     * Read once in initData and only used there to pick the first tab and the first fetch.
     */
    private int fromSource;

    private TextView titleLeftText2;
    /**
     * Every title-bar view exists twice, one copy in each of the two title bars, and the code
     * updates both copies together so the bars match whichever is shown.
     */
    private TextView titleRightText1,titleRightText2;
    private TextView titleMiddleText1,titleMiddleText2;
    private TextView followText1,followText2;
    /**
     * titleBarView1 is shown while the avatar is still on screen and titleBarView2 once it has
     * scrolled off; the scroll listener in initData cross-fades between them.
     */
    LinearLayout titleBarView1,titleBarView2;
    LinearLayout circleLineLayout;
    LinearLayout passionetLineLayout;
    LinearLayout passionetListLayout;
    LinearLayout circleListLayout;
    LinearLayout contactLineLayout;
    LinearLayout trustNumLayout;
    private ImageView headPortrait;
    private TextView nicknameText;
    private ImageView rightIcon;
    private TextView trustNumText;
    private TextView fansNumText;
    private TextView followNumText;
    private TextView zanNumText;
    private TextView postNumText;
    ImageView starBackground;

    private TextView sexText;
    private TextView ageText;
    private TextView signatureText;
    private TextView sendMsgButton;
    private TextView addFriendButton;
    ImageView titleLeftImage1,titleLeftImage2;
    private LinearLayout nicknameLayout;
    private TextView nickText;
    private LinearLayout phoneLayout;
    private LinearLayout phoneAddLayout;
    private LinearLayout albumLayout;
    /**
     * Matches the three photo views bound in initView; showUserInfo shows at most this many album
     * attachments.
     */
    private static final int MAX_ALBUM_PHOTOS = 3;
    private ImageView[] albumPhotoViews;
    ImageView headerImage;
    JudgeNestedScrollView scrollView;
    private ImageView noResultImage;
    private LinearLayout noResultLayout;
    private TextView noResultText;

    private boolean isContactMode;

    /**
     * Set only when the activity is started with a contact; the call button and the set-notes menu
     * entry read its phone list and name.
     */
    private Contact systemContact;
    private boolean verifyFlag;
    private String userImAct;
    /**
     * Null until showUserInfo first runs; showRelation and showStatus write uType and relation
     * into this same object, and finishWithResult hands it back to the caller.
     */
    private UserInfoModel userInfo;

    /**
     * Entries of the options action sheet opened from an empty follow view; refreshActionButtons
     * rebuilds them from uType, and contact mode sets only the set-notes entry.
     */
    private String[] menuItems;


    /**
     * Created with the activity on the main thread, so the delayed load-more and the title-bar
     * animations it posts run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Created lazily by addPhoneView and shared by every PhoneView added to the phone list.
     */
    private PassionetPersonInfoActivity.CallVerifyListener callListener;

    // 动态界面
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Owned here and handed to PostAdapter, which reads the same list, so every change below is
     * followed by a matching notify call.
     */
    private List<Post> postList;
    private PostAdapter postAdapter;

    /**
     * Next page to request: the refresh listener sets it to 0, and showCircleInfo clears the list
     * when a page-0 reply arrives and increments it after each non-empty page.
     */
    private int pageIndex;
    private static final int PageFollows = 6;
    /**
     * Set from the server reply in showCircleInfo, set to true on a successful follow, and set
     * back to false when the post dialog reports an unfollow.
     */
    private boolean isFollower = false;
    private TextView titleLeftText1, callButton;

    @Override
    protected BasePresenter createPresenter() {
        // newPresenter is protected, so a subclass can return a different presenter without
        // overriding this hook.
        return newPresenter();
    }

    /**
     * fromSource is stored under FROM_KEY, so a non-zero value opens the post feed first.
     */
    public static void launch(Context context, String userImAct,
                              int fromSource) {
        Intent intent = new Intent(context, PassionetPersonInfoActivity.class);
        intent.putExtra("user_im_act", userImAct);
        intent.putExtra(FROM_KEY,fromSource);
        context.startActivity(intent);
    }


    /**
     * Uses the fixed request code 2577 and no FROM_KEY, so the screen opens on the profile view.
     */
    public static void launchFromActivity(Activity activity, String userImAct) {
        launchForResult(activity, userImAct, 2577);
    }

    /**
     * No FROM_KEY is sent, so fromSource defaults to 0; when the screen closes, the caller gets
     * result code 2833 with "user_info" once that data has loaded.
     */
    public static void launchForResult(Activity activity, String userImAct, int requestCode) {
        Intent intent = new Intent(activity, PassionetPersonInfoActivity.class);
        intent.putExtra("user_im_act", userImAct);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Contact is passed as a Serializable extra and read back with getSerializableExtra in
     * initData.
     */
    public static void launchWithContact(Context context, Contact contact) {
        Intent intent = new Intent(context, PassionetPersonInfoActivity.class);
        intent.putExtra("system_contact", contact);
        context.startActivity(intent);
    }


    @Override
    protected int layoutResId() {
        return R.layout.activity_passionet_person_info;
    }

    @Override
    protected void initView() {
        // Only binds views; mode-specific setup happens in initData, and this activity is the
        // click listener, with onClick dispatching by view id.
        titleLeftImage1 = (ImageView) findViewById(R.id.title_bar_image_left_01);
        titleLeftImage1.setOnClickListener(this);
        titleLeftImage2 = (ImageView) findViewById(R.id.title_bar_image_left_02);
        titleLeftImage2.setOnClickListener(this);
        titleLeftText1 = (TextView) findViewById(R.id.title_bar_text_left_01);
        titleLeftText1.setOnClickListener(this);
        titleMiddleText1 = (TextView) findViewById(R.id.title_bar_text_middle_01);
        titleMiddleText2 = (TextView) findViewById(R.id.title_bar_text_middle_02);
        titleRightText1 = (TextView) findViewById(R.id.title_bar_text_right_01);
        titleRightText1.setOnClickListener(this);
        titleLeftText2 = (TextView) findViewById(R.id.title_bar_text_left_02);
        titleLeftText2.setOnClickListener(this);
        titleRightText2 = (TextView) findViewById(R.id.title_bar_text_right_02);
        titleRightText2.setOnClickListener(this);
        followText1 = (TextView) findViewById(R.id.title_bar_text_follow_01);
        followText1.setOnClickListener(this);
        followText2 = (TextView) findViewById(R.id.title_bar_text_follow_02);
        followText2.setOnClickListener(this);
        starBackground=(ImageView) findViewById(R.id.star_backgroud);
        circleLineLayout = (LinearLayout) findViewById(R.id.circle_line_content);
        passionetLineLayout = (LinearLayout) findViewById(R.id.passionet_line_content);
        passionetListLayout = (LinearLayout) findViewById(R.id.passionet_list_content);
        trustNumLayout = (LinearLayout) findViewById(R.id.trust_num_line);
        circleListLayout = (LinearLayout) findViewById(R.id.cicle_list_content);
        contactLineLayout = (LinearLayout) findViewById(R.id.contact_line_content);
        callButton = (TextView) findViewById(R.id.personal_info_btn_call);
        callButton.setOnClickListener(this);
        sexText = (TextView) findViewById(R.id.personal_info_tv_sex);
        ageText = (TextView) findViewById(R.id.personal_info_tv_age);
        signatureText = (TextView) findViewById(R.id.personal_info_tv_signature);
        sendMsgButton = (TextView) findViewById(R.id.personal_info_btn_send_msg);
        addFriendButton = (TextView) findViewById(R.id.personal_info_btn_add_friend);
        nicknameLayout = (LinearLayout) findViewById(R.id.personal_info_ll_nickname);
        nickText = (TextView) findViewById(R.id.personal_info_tv_nickname);
        phoneLayout = (LinearLayout) findViewById(R.id.personal_info_ll_phone);
        phoneAddLayout = (LinearLayout) findViewById(R.id.personal_info_ll_phone_add);
        albumLayout = (LinearLayout) findViewById(R.id.personal_info_ll_album);
        // Indexes 0 to 2 must stay in this order, since showUserInfo fills them by attachment
        // position.
        albumPhotoViews = new ImageView[MAX_ALBUM_PHOTOS];
        albumPhotoViews[0] = (ImageView) findViewById(R.id.personal_info_album_iv_photo1);
        albumPhotoViews[1] = (ImageView) findViewById(R.id.personal_info_album_iv_photo2);
        albumPhotoViews[2] = (ImageView) findViewById(R.id.personal_info_album_iv_photo3);
        sendMsgButton.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_result);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        // Created before any presenter callback can arrive, because showCircleInfo and
        // onActivityResult use it without a null check.
        postList = new ArrayList<>();

        headerImage = (ImageView) findViewById(R.id.iv_header);
        titleBarView1 = (LinearLayout) findViewById(R.id.title_bar_view_01);
        titleBarView2 = (LinearLayout) findViewById(R.id.title_bar_view_02);
        scrollView = (JudgeNestedScrollView) findViewById(R.id.judgeNestedScrollView);

        headPortrait = (ImageView) findViewById(R.id.head_portrait);

        noResultImage = (ImageView) findViewById(R.id.no_result_drawable);
        noResultText = (TextView) findViewById(R.id.no_result_text);
        noResultLayout = (LinearLayout) findViewById(R.id.no_result_line);

        nicknameText = (TextView) findViewById(R.id.nickname);
        trustNumText = (TextView) findViewById(R.id.trust_num);
        fansNumText = (TextView) findViewById(R.id.fans_num);
        followNumText = (TextView) findViewById(R.id.follow_num);
        zanNumText = (TextView) findViewById(R.id.zan_num);
        postNumText = (TextView) findViewById(R.id.post_num);

        rightIcon = (ImageView) findViewById(R.id.right_icon);
        rightIcon.setOnClickListener(this);




    }
    @Override
    protected void initData() {
        // Absent extra gives 0, which means the profile view.
        fromSource=getIntent().getIntExtra(FROM_KEY,0);
        // The account extra is tested first, so if both extras are present the screen runs in
        // account mode.
        if (getIntent().hasExtra("user_im_act")) {
            userImAct = getIntent().getStringExtra("user_im_act");
            isContactMode = false;

            // Empty-state image and text, shown by showCircleInfo only when the user has no posts
            // at all.
            noResultImage.setBackground(getResources().getDrawable(R.drawable.no_data_personal_info));
            noResultText.setText(getString(R.string.circle_no_data_personal_info));
//            动态列表
            recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
            // Adds a bottom gap of the divider dimension under every post, which separates
            // consecutive items.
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
                    // The request for pageIndex goes out after 200 ms, and the footer is closed
                    // right after the request is issued, not when the reply arrives.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // ifPresenterAttached runs the block only while a presenter is
                            // attached, so a load that fires after detach does nothing.
                            ifPresenterAttached(new PresenterRunnable<UserDetailPresenter>() {
                                @Override
                                public void run(UserDetailPresenter presenter) {
                                    presenter.fetchPersonalInfo(userImAct, pageIndex);
                                }
                            });
                            refreshLayout.finishLoadMore(0);
                        }
                    }, 200);
                }
            });
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Resetting to 0 makes showCircleInfo clear postList and call
                    // notifyDataSetChanged when the reply arrives, instead of appending.
                    pageIndex = 0;
                    ifPresenterAttached(new PresenterRunnable<UserDetailPresenter>() {
                        @Override
                        public void run(UserDetailPresenter presenter) {
                            presenter.fetchPersonalInfo(userImAct, 0);
                        }
                    });
                }
            });
            refreshLayout.setEnableOverScrollDrag(true);
            refreshLayout.setEnableAutoLoadMore(true);


            // 根据头像是否还在屏幕内切换两个标题栏
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                int lastScrollY = 0;

                @Override
                public void onScrollChange(
                        NestedScrollView v, final int scrollX, final int scrollY,
                        int oldScrollX, int oldScrollY) {
                    // location[1] is the avatar's top edge in screen pixels; above 0 means it has
                    // not yet scrolled past the top of the screen.
                    int[] location = new int[2];
                    headPortrait.getLocationOnScreen(location);
                    if (location[1] > 0) {
                        // The hidden bar is set to GONE only when its fade-out ends, so while a
                        // switch is running neither branch sees GONE and later scroll events do
                        // not restart it.
                        if (titleBarView1.getVisibility() == View.GONE) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Alpha is set to 0 before the bar becomes visible, so it
                                    // fades in rather than flashing at full opacity.
                                    titleBarView1.setAlpha(0);
                                    titleBarView1.setVisibility(View.VISIBLE);
                                    titleBarView1.animate()
                                            .alpha(1f)
                                            .setDuration(300)
                                            .setListener(null);
                                    titleBarView2.animate()
                                            .alpha(0f)
                                            .setDuration(300)
                                            .setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    titleBarView2.setVisibility(View.GONE);
                                                }
                                            });
                                }
                            });
                        }
                    } else {
                        if (titleBarView2.getVisibility() == View.GONE) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    titleBarView1.animate()
                                            .alpha(0f)
                                            .setDuration(300)
                                            .setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    titleBarView1.setVisibility(View.GONE);
                                                }
                                            });
                                    titleBarView2.setAlpha(0);
                                    titleBarView2.setVisibility(View.VISIBLE);
                                    titleBarView2.animate()
                                            .alpha(1f)
                                            .setDuration(300)
                                            .setListener(null);
                                }
                            });
                        }
                    }
                    lastScrollY = scrollY;

                }
            });

            // The first tab and the first request follow fromSource: 0 loads details and rank for
            // the profile view, and other values load feed page 0.
            ifPresenterAttached(new PresenterRunnable<UserDetailPresenter>() {
                @Override
                public void run(UserDetailPresenter presenter) {
                    if(fromSource==0){
                        showPassionetMode();
                        presenter.fetchUserDetail(userImAct);
                        presenter.fetchUserRank(userImAct);
                    }else {
                        showCircleMode();
                        presenter.fetchPersonalInfo(userImAct, 0);
                    }
                }
            });

        } else if (getIntent().hasExtra("system_contact")) {

            // Contact mode uses only the profile layout: the feed tab is hidden, and both follow
            // views show the more icon with empty text, so a tap opens the one-entry menu set
            // below.
            titleLeftText1.setTextSize(DensityUtils.convertTextSize(this,17));
            titleRightText1.setVisibility(View.GONE);
            titleLeftText2.setTextSize(DensityUtils.convertTextSize(this,17));
            titleLeftText2.setTextColor(getResources().getColor(R.color.person_info_title));
            titleRightText2.setVisibility(View.GONE);
            titleRightText2.setVisibility(View.GONE);
            followText1.setText("");
            followText1.setBackground(getResources().getDrawable(R.drawable.common_icon_more));
            followText1.setVisibility(View.VISIBLE);
            followText2.setText("");
            followText2.setBackground(getResources().getDrawable(R.drawable.common_icon_more));
            followText2.setVisibility(View.VISIBLE);


            titleMiddleText1.setVisibility(View.GONE);
            titleMiddleText2.setVisibility(View.GONE);
            // Read before any field is touched, because the avatar, name and phone list below all
            // come from it.
            systemContact = (Contact) getIntent().getSerializableExtra("system_contact");
            systemContact = (Contact) getIntent().getSerializableExtra("system_contact");
            circleLineLayout.setVisibility(View.GONE);
            circleListLayout.setVisibility(View.GONE);
            passionetLineLayout.setVisibility(View.GONE);
            trustNumLayout.setVisibility(View.GONE);
            passionetListLayout.setVisibility(View.VISIBLE);
            menuItems = new String[]{
                    getString(R.string.set_user_notes)
            };
            contactLineLayout.setVisibility(View.VISIBLE);
            // Contacts have no image URL, so the avatar is drawn from the display name.
            headPortrait.setImageDrawable(AvatarDrawableFactory.getInstance().createContactAvatar(systemContact.displayName));
            nicknameText.setText(systemContact.displayName);
            signatureText.setVisibility(View.GONE);
            nicknameLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
            albumLayout.setVisibility(View.GONE);
            callButton.setVisibility(View.VISIBLE);
            // Disabled views don't deliver clicks, so the profile-tab texts can't trigger
            // showPassionetMode and its fetchUserDetail with the null account id in this mode.
            titleLeftText1.setEnabled(false);
            titleLeftText2.setEnabled(false);

            // Cleared before adding, so each number appears once even if the list was filled
            // before.
            phoneAddLayout.removeAllViews();
            // One PhoneView per stored number; addPhoneView gives each one after the first a top
            // margin.
            for (Phone phone : systemContact.phoneList) {
                addPhoneView(phoneAddLayout, phone.number);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Set back to true on every resume; CallVerifyListener clears it when a phone view starts
        // a call.
        needCheckVerify = true;
    }

    protected UserDetailPresenter newPresenter() {
        return new UserDetailPresenter();
    }
    @Override
    protected int statusBarType() {
        // Immersive status bar with dark icons, drawn over the light header.
        return STATUS_BAR_TYPE_IMMERSION;
    }
    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }
    @Override
    public void showUserInfo(UserInfoModel userInfo, boolean detailed) {
        // Stored before refreshActionButtons runs, because that method reads userInfo.
        this.userInfo = userInfo;
        refreshActionButtons();
        // Only sex 2 shows female; every other value, including 0, shows male.
        sexText.setText(userInfo.sex == 2 ? R.string.female : R.string.male);
        ageText.setText(String.format(getString(R.string.personal_info_age), userInfo.age));
        if (!TextUtils.isEmpty(userInfo.sign)) {
            signatureText.setText(userInfo.sign);
            signatureText.setVisibility(View.VISIBLE);
        } else {
            signatureText.setVisibility(View.GONE);
        }
        // The same generated avatar serves as placeholder and error image while Glide loads
        // avator_s.
        Drawable defaultDrawable = AvatarDrawableFactory.getInstance().createAvatar(userInfo.nick, 21);
        GlideUtil.loadImageWithPlaceholders(this, userInfo.avator_s, headPortrait,
                defaultDrawable, defaultDrawable, true, true, -1, true);
        starBackground.setBackground(getResources().getDrawable(ZodiacUtils.getZodiacDrawable(userInfo.birthday)));
        // With a note set, the header shows the note and the real nickname moves to the secondary
        // nickname row; without one the row is hidden.
        if (!TextUtils.isEmpty(userInfo.memo)) {
            nicknameText.setText(userInfo.memo);
            nickText.setText(userInfo.nick);
            nicknameLayout.setVisibility(View.VISIBLE);
        } else {
            nicknameText.setText(userInfo.nick);
            nicknameLayout.setVisibility(View.GONE);
        }
        // Cleared first, so a repeat showUserInfo call doesn't double the phone list.
        phoneAddLayout.removeAllViews();
        String[] phones = null;
        // tels holds comma-separated numbers: "111,222" gives two phone views, and a null or empty
        // value hides the phone section.
        if (!TextUtils.isEmpty(userInfo.tels)) {
            phones = userInfo.tels.split(",");
        }
        if (phones != null) {
            for (String phone : phones) {
                addPhoneView(phoneAddLayout, phone);
            }
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }


        // Shows up to three attachments: with 5 only indexes 0 to 2 load; with 2, the first loop
        // fills 0 and 1 and the second hides index 2.
        if (userInfo.attach != null && !userInfo.attach.isEmpty()) {
            albumLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < userInfo.attach.size(); ++i) {
                if (i < MAX_ALBUM_PHOTOS) {
                    albumPhotoViews[i].setVisibility(View.VISIBLE);
                    GlideUtil.loadImage(mContext, userInfo.attach.get(i), albumPhotoViews[i]);
                }
            }

            // Starts at the attachment count, so nothing runs when there are three or more.
            for (int i = userInfo.attach.size(); i < MAX_ALBUM_PHOTOS; ++i) {
                albumPhotoViews[i].setVisibility(View.GONE);
            }
        } else {
            albumLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the follow views, the message and add-friend buttons and the menu from who is viewed:
     * your own account hides everything, uType 0 gets message plus a three-entry menu, uType 2
     * gets a cancel-blacklist menu, and any other uType shows only add-friend.
     */
    private void refreshActionButtons() {
        // Own account is detected by comparing the logged-in social user's imAct with the viewed
        // user's im_act.
        if (SocialManager.getInstance().getParams().getSocialUserInfo().imAct.equals(userInfo.im_act)) {
            followText1.setVisibility(View.INVISIBLE);
            followText2.setVisibility(View.INVISIBLE);
            sendMsgButton.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.GONE);
        } else if (userInfo.uType == 0) {
            // Empty text plus the more icon is what onClick treats as "open the options menu".
            followText1.setText("");
            followText1.setBackground(getResources().getDrawable(R.drawable.common_icon_more));
            followText1.setVisibility(View.VISIBLE);
            followText2.setText("");
            followText2.setBackground(getResources().getDrawable(R.drawable.common_icon_more));
            followText2.setVisibility(View.VISIBLE);
            sendMsgButton.setVisibility(View.VISIBLE);
            addFriendButton.setVisibility(View.GONE);
            menuItems = new String[]{
                    getString(R.string.set_user_notes),
                    getString(R.string.friend_contacts_add_to_blacklist),
                    getString(R.string.personal_info_delete_friend)
            };
        } else if (userInfo.uType == 2) {
            followText1.setText("");
            followText1.setBackground(getResources().getDrawable(R.drawable.common_icon_more));
            followText1.setVisibility(View.VISIBLE);
            followText2.setText("");
            followText2.setBackground(getResources().getDrawable(R.drawable.common_icon_more));
            followText2.setVisibility(View.VISIBLE);
            sendMsgButton.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.GONE);
            menuItems = new String[]{getString(R.string.personal_info_cancel_blacklist)};
        } else {
            // This branch leaves menuItems unchanged, but the follow views are INVISIBLE and so
            // receive no taps, which keeps the old menu out of reach.
            followText1.setVisibility(View.INVISIBLE);
            followText2.setVisibility(View.INVISIBLE);
            sendMsgButton.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds one single-line PhoneView styled from resources and appends it; the passed layout
     * shadows the field of the same name, and callers pass that field.
     */
    private void addPhoneView(LinearLayout phoneAddLayout, String phone) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only views after the first get the top margin, so the first number sits flush with its
        // label.
        if (phoneAddLayout.getChildCount() > 0) {
            lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.personal_info_other_info_phone_margin_top);
        }
        PhoneView phoneView = new PhoneView(mContext);
        phoneView.setLayoutParams(lp);
        phoneView.setMaxLines(1);
        phoneView.setTextColor(getResources().getColor(R.color.personal_inf_other_info_phone_text_color));
        phoneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.
                personal_inf_other_info_content_text_size));
        phoneView.setPhoneText(phone);
        phoneAddLayout.addView(phoneView);

        // One listener instance is reused for every phone view.
        if (callListener == null) {
            callListener = new PassionetPersonInfoActivity.CallVerifyListener();
        }
        phoneView.setOnCallListener(callListener);
    }
    /**
     * Receives taps from the phone views and only clears needCheckVerify, which onResume sets back
     * to true.
     */
    private class CallVerifyListener implements PhoneView.CallListener {
        @Override
        public void onCall(View phone) {
            needCheckVerify = false;
        }
    }
    @Override
    public void showRelation(boolean blacklist, int status, String errmsg,int uType, String relation) {
        LogUtil.logInfo("shield="+blacklist+", status="+status+", uType="+uType);
        // Relation changes are applied only when status is 0. The relation is stored only when
        // blacklist is false.
        if (status == 0) {
            userInfo.uType = uType;
            if (!blacklist) {
                userInfo.relation = relation;
            }
            // Re-run so the menu and buttons match the uType just written.
            refreshActionButtons();
        }

    }
    @Override
    public void showStatus(int status, String errmsg) {
        LogUtil.logInfo("status="+status);
        // A status of 0 sets uType to 1, which falls into the last branch of refreshActionButtons:
        // follow views hidden and the add-friend button shown.
        if (status == 0) {
            userInfo.uType = 1;
            refreshActionButtons();
        }

    }
    @Override
    public void showUserRank(GetUserRankRes userRank) {
        // String concatenation turns the numeric trust value into text.
        trustNumText.setText(""+userRank.trustValue);
    }
    @Override
    public void showCircleInfo(CirclePersonalInfoRes userDetail) {
        // A null reply is ignored and leaves the screen as it was.
        if (userDetail != null) {
            isFollower = userDetail.follower;
            if (isFollower) {
                followText1.setVisibility(View.INVISIBLE);
                followText2.setVisibility(View.INVISIBLE);
            } else if (userImAct != null && userImAct.equals(CircleManager.getInstance().getProvider().getAccount())) {
                followText1.setVisibility(View.INVISIBLE);
                followText2.setVisibility(View.INVISIBLE);
            } else {
                // Two trailing spaces are appended; onClick trims the text before comparing it
                // with the follow label.
                followText1.setText(getResources().getString(R.string.circle_person_info_right_title_false)+"  ");
                // Removing the background clears the more icon that refreshActionButtons may have
                // set on the same view.
                followText1.setBackground(null);
                followText2.setText(getResources().getString(R.string.circle_person_info_right_title_false)+"  ");
                followText2.setBackground(null);
                followText1.setVisibility(View.VISIBLE);
                followText2.setVisibility(View.VISIBLE);
            }
            Drawable defaultDrawable = AvatarDrawableFactory.getInstance().createAvatar(userDetail.nickName, 21);
            GlideUtil.loadImageWithPlaceholders(this, userDetail.avatar, headPortrait,
                    defaultDrawable, defaultDrawable, true, true, -1, true);
            nicknameText.setText(userDetail.nickName);
            trustNumText.setText(""+userDetail.trustValue);
            fansNumText.setText(""+userDetail.fans);
            followNumText.setText(""+userDetail.followers);
            zanNumText.setText(""+userDetail.likes);
            postNumText.setText("("+userDetail.postCount+")");
            // The right icon needs both a follow and at least one post in this reply.
            if (userDetail.posts != null && userDetail.posts.size() != 0) {
                if (isFollower) {
                    rightIcon.setVisibility(View.VISIBLE);
                }
            }

            if (userDetail.posts != null && userDetail.posts.size() != 0) {
                // A page-0 reply replaces the list. Otherwise count is the list size before
                // appending. The new posts occupy positions count to count + size - 1, and only
                // that range is inserted.
                if (pageIndex == 0) {
                    postList.clear();
                }
                int count = postList.size();
                postList.addAll(userDetail.posts);
                if (postAdapter == null) {
                    // Created on the first non-empty page and then reused; it keeps the reference
                    // to postList, so later pages only need notify calls.
                    postAdapter = new PostAdapter(this, PageFollows, postList, new PostAdapter.OnPostActionListener() {

                        // 圈子
                        @Override
                        public void onPostClick(int position, Post item) {
                        }
                        @Override
                        public void onPostLongClick(int position, Post post) {
                            //转发
                            CirclePersonInfoActivity.forwardPost(PassionetPersonInfoActivity.this,post,position,12);
                        }

                        @Override
                        public void onPostAction(int position, Post post, int action) {
                            // 进入点赞页面
                            LikeDetailActivity.startForPost(PassionetPersonInfoActivity.this, post, action);
                        }

                        @Override
                        public void onPostMenuAction(int position, Post post, int action) {
                            // 查看大图
                            CircleAlbumPreviewActivity.previewPostAlbum(PassionetPersonInfoActivity.this,post,action,true);
                        }
                      // 圈子
                        @Override
                        public void onPostComment(int position, Post post, Comment comment) {
                        }

                      // 圈子
                        @Override
                        public void onPostLikeChanged(int position, Post post) {
                        }

                      // 圈子
                        @Override
                        public void onPostStateChanged(int position, Post item, boolean isDetailPage, boolean forward) {
                                // Opens the full post page, passing the forward flag through.
                                PostDetailActivity.launchWithOptions(PassionetPersonInfoActivity.this, item.id, true, forward);

                        }
                    });
                    // The first page is shown by attaching the adapter, so no notify call is
                    // needed then.
                    recyclerView.setAdapter(postAdapter);
                } else if (pageIndex == 0) {
                    postAdapter.notifyDataSetChanged();
                } else {
                    postAdapter.notifyItemRangeInserted(count, userDetail.posts.size());
                }
                // Advances only after a non-empty page, so an empty reply leaves pageIndex
                // unchanged and the next load-more asks for the same page.
                pageIndex++;
            }else if(userDetail.postCount==0){
                recyclerView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void showLoading() {

    }
    @Override
    public void setFollowState(boolean success, int status) {
        // Only success matters here: the status value is not read, and a failed follow leaves the
        // views as they were.
        if (success) {
            isFollower = true;
            // A non-null adapter means posts are already listed, which is when the right icon may
            // appear.
            if (postAdapter != null) {
                if (isFollower) {
                    rightIcon.setVisibility(View.VISIBLE);
                }
            }
            followText1.setVisibility(View.INVISIBLE);
            followText2.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void setFollowing(boolean followed) {
    }
    @Override
    public void showCount(long postId, int position) {
        // Called after a forward round trip: it increments forwards on the post at that position
        // and redraws that row; the position comes from the forward screen and must still be
        // inside postList.
        if (postAdapter != null) {
            if (postList.get(position) != null) {
                postList.get(position).feedback.forwards++;
                postAdapter.notifyItemChanged(position);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            if (data != null) {
                // The defaults -1 and 0 mark missing extras, and both extras must be present
                // before the forward is reported.
                final int position = data.getIntExtra("position", -1);
                final long postId = data.getLongExtra("postId", 0);
                if (position != -1 && postId != 0) {
                    ifPresenterAttached(new PresenterRunnable<UserDetailPresenter>() {
                        @Override
                        public void run(UserDetailPresenter presenter) {
                            presenter.forwardPost(postId,position);
                        }
                    });
                }
            }
        }else if (requestCode == 1794) {
            // With RESULT_OK the post screen returns the updated Post; the matching entry by id
            // takes its feedback and only that row is redrawn.
            if (resultCode == RESULT_OK) {
                Post item = data.getParcelableExtra("post");
                if (item == null) {
                    return;
                }
                int idx = -1;
                for (Post post : postList) {
                    if (post.id == item.id) {
                        // indexOf finds the element just matched, and that index is used for the
                        // notify call.
                        idx = postList.indexOf(post);
                        post.feedback = item.feedback;
                        break;
                    }
                }
                if (idx != -1) {
                    if (postAdapter != null) {
                        postAdapter.notifyItemChanged(idx);
                    }
                }
            } else if (resultCode == 28705) {
                long postId = data.getLongExtra("post_id", -1);
                if (postId != -1) {
                    int idx = -1;
                    for (Post post : postList) {
                        if (post.id == postId) {
                            idx = postList.indexOf(post);
                            break;
                        }
                    }
                    if (idx != -1) {
                        postList.remove(idx);
                        if (postAdapter != null) {
                            postAdapter.notifyItemRemoved(idx);
                            // The range update rebinds every row after the removed one, so their
                            // position arguments in adapter callbacks match their new index; for
                            // example, removing index 3 of 10 rebinds rows 3 to 8.
                            postAdapter.notifyItemRangeChanged(idx, postList.size() - idx);
                        }
                    }
                }
            }
        }  else if (requestCode == 1796) {
            if (resultCode == RESULT_OK) {
                long postId = data.getLongExtra("post_id",-1);
                // The extra key string must match the one the sending screen writes.
                Feedback feedback = data.getParcelableExtra("feekback");
                if (postList == null || postList.isEmpty()) {
                    return;
                }
                int idx = -1;
                for (Post post : postList) {
                    if (post.id == postId) {
                        idx = postList.indexOf(post);
                        // Replaces the whole feedback object, unlike the 1798 branch below, which
                        // copies three fields.
                        post.feedback = feedback;
                        break;
                    }
                }
                if (idx != -1) {
                    postAdapter.notifyItemChanged(idx);
                }
            }
        }else if (requestCode == 1798) {
            // 点赞后更改数量和图标
            if (resultCode == RESULT_OK) {
                long postId = data.getLongExtra("post_id",-1);
                Feedback feedback = data.getParcelableExtra("feekback");
                if (postList == null || postList.isEmpty()) {
                    return;
                }
                int idx = -1;
                for (Post post : postList) {
                    if (post.id == postId) {
                        idx = postList.indexOf(post);
                        // Only the like state and the like and dislike counts are copied; comment
                        // and forward counts on the existing feedback stay as they were.
                        post.feedback.myLike=feedback.myLike;
                        post.feedback.likes=feedback.likes;
                        post.feedback.dislikes=feedback.dislikes;
                        break;
                    }
                }
                if (idx != -1) {
                    postAdapter.notifyItemChanged(idx);
                }
            }
        }else if (requestCode == 2578) {
            // Only result code 2611 triggers a reload of the details for the already loaded user.
            if (resultCode == 2611) {
                ifPresenterAttached(new PresenterRunnable<UserDetailPresenter>() {
                    @Override
                    public void run(UserDetailPresenter presenter) {
                        presenter.fetchUserDetail(userInfo.im_act);
                    }
                });
            }
        }
    }

    /**
     * Serializes the post's link to JSON with Gson and passes the first attachment's thumbnail, or
     * null when there are none, and the digest when non-empty, otherwise the full content.
     */
    public static void shareCirclePost(Activity activity, Post post, int requestCode, int result) {
        Link link = post.link;
        String linkJson = new Gson().toJson(link);
        CircleManager.getInstance().getProvider().sharePost(activity, post.avatar, post.author, post.id,
                post.attachs != null && !post.attachs.isEmpty() ? post.attachs.get(0).thumb : null,
                !TextUtils.isEmpty(post.digest) ? post.digest : post.content, linkJson, post.scope, requestCode, result);
    }
    @Override
    public void onConfirm(@NonNull final Bundle bundle) {
        // confirm_type and the target account come from the bundles built in onClick: type 1 adds
        // to the blacklist and type 2 deletes the friend; any other type is ignored.
        int type = bundle.getInt("confirm_type");
        if (type == 1) {
            ifPresenterAttached(new PresenterRunnable<UserDetailPresenter>() {
                @Override
                public void run(UserDetailPresenter presenter) {
                    presenter.setBlacklist(bundle.getString("user_im_act"), true);
                }
            });
        } else if (type == 2) {
            ifPresenterAttached(new PresenterRunnable<UserDetailPresenter>() {
                @Override
                public void run(UserDetailPresenter presenter) {
                    presenter.deleteFriend(bundle.getString("user_im_act"));
                }
            });
        }
    }
    @Override
    public void onCancel(@NonNull Bundle bundle) {
    }

    /**
     * Shows the profile sections, hides the feed sections, disables pull-to-refresh and sets the
     * left tab to size 17 against 14 for the right tab.
     */
    private void showPassionetMode(){
        refreshLayout.setEnableRefresh( false);
        // Re-applies the relation-based buttons when switching back, since showCircleMode hides
        // the message and add-friend buttons and rewrites the follow views.
        if (userInfo != null) {
            refreshActionButtons();
        }
        // Looks up the same ids bound in initView, so the fields keep pointing at the same views.
        titleLeftText1 = (TextView) findViewById(R.id.title_bar_text_left_01);
        titleLeftText1.setTextSize(DensityUtils.convertTextSize(this,17));
        titleRightText1 = (TextView) findViewById(R.id.title_bar_text_right_01);
        titleRightText1.setTextSize(DensityUtils.convertTextSize(this,14));
        titleLeftText2 = (TextView) findViewById(R.id.title_bar_text_left_02);
        titleLeftText2.setTextSize(DensityUtils.convertTextSize(this,17));
        titleLeftText2.setTextColor(getResources().getColor(R.color.person_info_title));
        titleRightText2 = (TextView) findViewById(R.id.title_bar_text_right_02);
        titleRightText2.setTextSize(DensityUtils.convertTextSize(this,14));
        titleRightText2.setTextColor(getResources().getColor(R.color.passionet_title_bar_edge_text_color));
        circleLineLayout.setVisibility(View.GONE);
        circleListLayout.setVisibility(View.GONE);
        passionetLineLayout.setVisibility(View.VISIBLE);
        passionetListLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the feed sections, enables pull-to-refresh, hides the social buttons and swaps the tab
     * sizes so the right tab is at 17.
     */
    private void showCircleMode(){
        refreshLayout.setEnableRefresh( true);
        sendMsgButton.setVisibility(View.GONE);
        addFriendButton.setVisibility(View.GONE);
        // The same three cases as showCircleInfo: following or own account hides the follow views,
        // and everyone else sees the follow label.
        if (isFollower) {
            followText1.setVisibility(View.INVISIBLE);
            followText2.setVisibility(View.INVISIBLE);
        } else if (userImAct != null && userImAct.equals(CircleManager.getInstance().getProvider().getAccount())) {
            followText1.setVisibility(View.INVISIBLE);
            followText2.setVisibility(View.INVISIBLE);
        } else {
            followText1.setText(getResources().getString(R.string.circle_person_info_right_title_false)+"  ");
            // A transparent color replaces the more-icon drawable, so only the label shows.
            followText1.setBackgroundColor(Color.argb(0,0,0,0));
            followText2.setText(getResources().getString(R.string.circle_person_info_right_title_false)+"  ");
            followText2.setBackgroundColor(Color.argb(0,0,0,0));
            followText1.setVisibility(View.VISIBLE);
            followText2.setVisibility(View.VISIBLE);
        }




        titleLeftText1 = (TextView) findViewById(R.id.title_bar_text_left_01);
        titleLeftText1.setTextSize(DensityUtils.convertTextSize(this,14));
        titleRightText1 = (TextView) findViewById(R.id.title_bar_text_right_01);
        titleRightText1.setTextSize(DensityUtils.convertTextSize(this,17));
        titleLeftText2 = (TextView) findViewById(R.id.title_bar_text_left_02);
        titleLeftText2.setTextSize(DensityUtils.convertTextSize(this,14));
        titleLeftText2.setTextColor(getResources().getColor(R.color.passionet_title_bar_edge_text_color));
        titleRightText2 = (TextView) findViewById(R.id.title_bar_text_right_02);
        titleRightText2.setTextSize(DensityUtils.convertTextSize(this,17));
        titleRightText2.setTextColor(getResources().getColor(R.color.person_info_title));
        circleLineLayout.setVisibility(View.VISIBLE);
        circleListLayout.setVisibility(View.VISIBLE);
        passionetLineLayout.setVisibility(View.GONE);
        passionetListLayout.setVisibility(View.GONE);

    }
    @Override
    public void onClick(View view) {
        // Taps that come too soon after the previous one are dropped by the shared debouncer.
        if (!ViewClickDebouncer.isFastClick()) {
            int id = view.getId();
            if (id == R.id.title_bar_text_left_02 || id == R.id.title_bar_text_left_01) {
                showPassionetMode();
                // Details are fetched only if they have not loaded yet, so switching tabs
                // repeatedly doesn't reload them.
                if (userInfo == null) {
                    ifPresenterAttached(new PresenterRunnable<UserDetailPresenter>() {
                        @Override
                        public void run(UserDetailPresenter presenter) {
                            presenter.fetchUserDetail(userImAct);
                        }
                    });
                }
            } else if (id == R.id.title_bar_text_right_01 || id == R.id.title_bar_text_right_02) {
                showCircleMode();
                // A null adapter means no non-empty feed page has arrived yet, so page 0 is
                // requested; otherwise the list already on screen is kept.
                if (postAdapter == null) {
                    ifPresenterAttached(new PresenterRunnable<UserDetailPresenter>() {
                        @Override
                        public void run(UserDetailPresenter presenter) {
                            presenter.fetchPersonalInfo(userImAct, 0);
                        }
                    });
                }
            } else if (id == R.id.title_bar_image_left_02 || id == R.id.title_bar_image_left_01) {
                finishWithResult();
            } else if (id == R.id.title_bar_text_follow_01 || id == R.id.title_bar_text_follow_02) {
                // Only the first follow view's text is read, because both copies are always set
                // together.
                String fllowString=followText1.getText().toString();
                // The follow label, once trimmed of its trailing spaces, sends a follow request;
                // any other non-empty text does nothing.
                if (fllowString != null && !fllowString.equals("")) {
                    if (fllowString.trim().equals(getResources().getString(R.string.circle_person_info_right_title_false))) {
                        ifPresenterAttached(new PresenterRunnable<UserDetailPresenter>() {
                            @Override
                            public void run(UserDetailPresenter presenter) {
                                presenter.followUser(userImAct);
                            }
                        });
                    }
                }

                // Empty text means the more icon is showing, so the options menu opens, with
                // entries that depend on the mode and uType.
                if (fllowString != null && fllowString.equals("") && menuItems != null) {
                    new ActionSheetDialog(this, menuItems, new ActionSheetDialog.ActionSheetListener() {
                        @Override
                        public void picked(int index, String item) {

                            // The picked entry is identified by comparing its label with the same
                            // string resources used to build menuItems.
                            if (userInfo != null && item.equals(getString(R.string.personal_info_delete_friend))) {
                                ConfirmDialog dialog = new ConfirmDialog();
                                Bundle bundle = new Bundle();
                                bundle.putString("title", getResources().getString(R.string.delete_friend_hint));
                                bundle.putString("cancel_text", getResources().getString(R.string.social_cancel));
                                bundle.putString("confirm_text", getResources().getString(R.string.social_determine));
                                // The account travels in the bundle and is read back in onConfirm
                                // once the user confirms.
                                bundle.putString("user_im_act", userInfo.im_act);
                                bundle.putInt("confirm_type", 2);
                                dialog.setArguments(bundle);
                                dialog.setListener(PassionetPersonInfoActivity.this);
                                dialog.show(getFragmentManager(), "deleteFriendConfirmDialog");
                            } else if (userInfo != null && item.equals(getString(R.string.friend_contacts_add_to_blacklist))) {
                                ConfirmDialog dialog = new ConfirmDialog();
                                Bundle bundle = new Bundle();
                                bundle.putString("title", getResources().getString(R.string.add_blacklist_hint));
                                bundle.putString("cancel_text", getResources().getString(R.string.social_cancel));
                                bundle.putString("confirm_text", getResources().getString(R.string.social_determine));
                                bundle.putString("user_im_act", userInfo.im_act);
                                bundle.putInt("confirm_type", 1);
                                dialog.setArguments(bundle);
                                dialog.setListener(PassionetPersonInfoActivity.this);
                                dialog.show(getFragmentManager(),
                                        "addBlacklistConfirmDialog");
                            } else if (userInfo != null && item.equals(getString(R.string.personal_info_cancel_blacklist))
                                    && mPresenter != null) {
                                ((UserDetailPresenter) mPresenter).setBlacklist(userInfo.im_act, false);
                            } else if (item.equals(getString(R.string.set_user_notes))) {
                                // Account notes take priority; the contact path is used only when
                                // no account data is loaded.
                                if (userInfo != null) {
                                    SettingRemark_V1Activity.launchByAccount(PassionetPersonInfoActivity.this,
                                            userInfo.im_act, userInfo.md5);
                                } else if (systemContact != null) {
                                    SettingRemark_V1Activity.launchWithContact(mContext, systemContact);
                                }
                            }
                        }

                        @Override
                        public void cancel() {
                        }
                    }).show();
                }
            } else if (id == R.id.right_icon) {
                PostRightDialog circleRight_dialog = new PostRightDialog();
                Bundle bundle = new Bundle();
                // The dialog receives the viewed account id under "accId".
                bundle.putString("accId",userImAct);
                circleRight_dialog.setArguments(bundle);
                circleRight_dialog.setListener(new PostRightDialog.PostRightDialogListener() {
                    @Override
                    public void onConfirm(@NonNull Bundle confirmData) {
                        if (confirmData!=null){
                            // A missing key yields "2", which is left unhandled; only "0" switches
                            // the screen to the not-followed state.
                            String isFollow = confirmData.getString("DialogisFollow","2");
                            if (isFollow.equals("0")){
                                isFollower=false;
                                rightIcon.setVisibility(View.GONE);
                                // userInfo界面 取消关注后赋值关注/已关注/关注
                                if (userImAct != null && userImAct.equals(CircleManager.getInstance().getProvider().getAccount())) {
                                    followText1.setVisibility(View.INVISIBLE);
                                    followText2.setVisibility(View.INVISIBLE);
                                } else {
                                    followText1.setText(getResources().getString(R.string.circle_person_info_right_title_false)+"  ");
                                    followText1.setBackgroundColor(Color.argb(0,0,0,0));
                                    followText2.setText(getResources().getString(R.string.circle_person_info_right_title_false)+"  ");
                                    followText2.setBackgroundColor(Color.argb(0,0,0,0));
                                    followText1.setVisibility(View.VISIBLE);
                                    followText2.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancel(@NonNull Bundle bundle) {

                    }
                });
                circleRight_dialog.show(getFragmentManager(), "forwardConfirmDialog");
            } else if (view.getId() == R.id.personal_info_btn_send_msg) {
                // 打开聊天界面
                NimUIKit.startP2PSession(this, userInfo.im_act);
            } else if (view.getId() == R.id.personal_info_btn_add_friend) {
                // 添加好友界面
                ApplyVerifyMsgActivity.startForAddFriend(this,
                        userInfo.im_act,
                        userInfo.md5);
            } else if (view.getId() == R.id.personal_info_btn_call) {
                // The call button is made visible only in contact mode, and there systemContact is
                // set; each stored number becomes one action-sheet entry.
                String[] phoneNumbers = new String[systemContact.phoneList.size()];
                for (int i = 0; i < phoneNumbers.length; i++) {
                    phoneNumbers[i] = systemContact.phoneList.get(i).number;
                }
                new ActionSheetDialog(this, phoneNumbers, new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void picked(int index, String item) {
                        // ACTION_VIEW on a tel: URI opens the dialer with the number filled in
                        // rather than placing the call.
                        Uri myUri = Uri.parse("tel:" + item);
                        Intent tel = new Intent(Intent.ACTION_VIEW, myUri);
                        tel.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
                        // With no app able to handle the URI, the exception is caught and the tap
                        // has no effect.
                        try {
                            mContext.startActivity(tel);
                        } catch (ActivityNotFoundException e) {
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                }).show();
            } else if (view.getId() == R.id.personal_info_ll_album) {
                // Opens the full album for the loaded account; the album row is shown only after
                // showUserInfo finds attachments.
                PersonalAlbumActivity.start(mContext, userInfo.im_act);
            } else if (id == R.id.personal_info_btn_call) {
                String[] phoneNumbers = new String[systemContact.phoneList.size()];
                for (int i = 0; i < phoneNumbers.length; i++) {
                    phoneNumbers[i] = systemContact.phoneList.get(i).number;
                }
                new ActionSheetDialog(this, phoneNumbers, new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void picked(int index, String item) {
                        Uri myUri = Uri.parse("tel:" + item);
                        Intent tel = new Intent(Intent.ACTION_VIEW, myUri);
                        tel.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
                        try {
                            mContext.startActivity(tel);
                        } catch (ActivityNotFoundException e) {
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                }).show();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithResult, so the caller receives the loaded user data the same
        // way as with the title-bar back button.
        finishWithResult();
    }

    private void finishWithResult() {
        // Result code 2833 and "user_info" are set only after data has loaded; otherwise finish
        // returns the default result, RESULT_CANCELED.
        if (userInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("user_info", userInfo);
            setResult(2833, intent);
        }

        finish();
    }
}
