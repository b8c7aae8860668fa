/*
 * Shows a team's profile and lets the viewer either send a join request or, if already a member,
 * open the team chat. initData takes the team id and membership flag from the Intent and requires
 * a non-empty id. It asks TeamPresenter for details only when the id differs from the current one,
 * which also covers onNewIntent. showTeamInfo fills in the icon, intro, member-count ring and
 * sex-ratio rings, and sets the button label. The button's click handler later branches on that
 * label: the anonymous-team label sends a direct join request, and any other label opens the
 * verify-message screen with the stored joinMode. After a join, showInviteResult opens the team
 * chat and closes this screen.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.CircleProgressView;
import com.miritor.passionet.commonsdk.widget.EventScrollView;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.model.TeamInfoModel;
import com.miritor.passionet.social.presenter.TeamPresenter;
import com.miritor.passionet.social.view.contract.TeamInfoView;
import com.netease.nim.uikit.api.NimUIKit;

public class ApplyJoinTeamActivity extends BaseActivity implements TeamInfoView {
    private static final String TEAM_ID_INTENT_KEY = "team_id";
    private static final String IS_TEAM_MEMBER_INTENT_KEY = "is_team_member";
    private String teamId;
    private boolean isTeamMember;
    private FrameLayout titleLayout;
    private TitleBarView titleBar;
    private EventScrollView scrollView;
    private ImageView iconView;
    private TextView introView;
    private CircleProgressView totalCountView;
    private TextView totalCountText;
    private CircleProgressView maleRatioView;
    private TextView maleRatioText;
    private CircleProgressView femaleRatioView;
    private TextView femaleRatioText;
    private TextView applyButton;
    /**
     * Join mode taken from the latest showTeamInfo call. It stays 0 until details arrive and is
     * passed on to the verify-message screen.
     */
    private int joinMode;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static void start(
            @NonNull Activity activity,
            @NonNull String teamId, boolean isTeamMember) {
        Intent intent = new Intent(activity, ApplyJoinTeamActivity.class);
        intent.putExtra(TEAM_ID_INTENT_KEY, teamId);
        intent.putExtra(IS_TEAM_MEMBER_INTENT_KEY, isTeamMember);
        activity.startActivity(intent);
    }

    @Override
    protected int layoutResId() {
        return SocialResources.LayoutRes.activity_apply_join_team;
    }

    @Override
    protected void initView() {
        titleLayout = (FrameLayout) findViewById(SocialResources.IdRes2.apply_join_team_title_layout);
        titleBar = (TitleBarView) findViewById(SocialResources.IdRes2.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                finish();
            }
        });
        scrollView = (EventScrollView) findViewById(SocialResources.IdRes2.apply_join_team_scroll_view);
        scrollView.setOnScrollingListener(new EventScrollView.OnScrollingListener() {
            @Override
            public void onScroll(
                    View view, int x, int y, int oldX, int oldY) {
                // The threshold is 80dp, for example 160 px at a density of 2.0. At or below that
                // scroll offset the title bar turns theme blue; above the top of it, it stays
                // transparent.
                float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
                if (y >= margin) {
                    titleLayout.setBackgroundResource(SocialResources.ColorRes.social_theme_blue_color);

                } else {
                    titleLayout.setBackgroundResource(android.R.color.transparent);
                }
            }
        });
        iconView = (ImageView) findViewById(SocialResources.IdRes2.apply_join_team_iv_icon);
        introView = (TextView) findViewById(SocialResources.IdRes2.apply_join_team_tv_introduce);
        totalCountView = (CircleProgressView) findViewById(SocialResources.IdRes2.apply_join_team_cpv_total_count);
        totalCountText = (TextView) findViewById(SocialResources.IdRes2.apply_join_team_tv_total_count);
        maleRatioView = (CircleProgressView) findViewById(SocialResources.IdRes2.apply_join_team_cpv_male_ratio);
        maleRatioText = (TextView) findViewById(SocialResources.IdRes2.appl_join_team_tv_male_ratio);
        femaleRatioView = (CircleProgressView) findViewById(SocialResources.IdRes2.apply_join_team_cpv_female_ratio);
        femaleRatioText = (TextView) findViewById(SocialResources.IdRes2.appl_join_team_tv_female_ratio);
        applyButton = (TextView) findViewById(SocialResources.IdRes2.apply_join_team_btn_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Members skip every join step and go straight to the team chat.
                if (isTeamMember) {
                    NimUIKit.startTeamSession(mContext, teamId);
                } else {
                    // Compares the visible button label against the anonymous-team string, so this
                    // path depends on showTeamInfo having set that label. Before details load, the
                    // label is whatever the layout holds.
                    if (applyButton.getText().toString().trim().equals(getResources().getString(SocialResources.StringRes3.apply_join_team_anonymity_team))) {
                        ifPresenterAttached(new PresenterRunnable<TeamPresenter>() {
                            @Override
                            public void run(TeamPresenter teamPresenter) {
                                titleBar.setRightEdgeEnabled(false);
                                teamPresenter.requestJoinTeam(teamId, getResources().getString(SocialResources.StringRes3.apply_join_team_anonymity), 0);
                            }
                        });
                    } else {
                        ApplyVerifyMsgActivity.startForJoinTeam(ApplyJoinTeamActivity.this, teamId, joinMode);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        String id = getIntent().getStringExtra(TEAM_ID_INTENT_KEY);
        isTeamMember = getIntent().getBooleanExtra(IS_TEAM_MEMBER_INTENT_KEY, false);
        // A missing or empty team id fails fast, because every later call depends on it.
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException();
        }
        // Reloads only when the id is new. Re-delivering the same team through onNewIntent keeps
        // the screen as it is.
        if (!id.equals(teamId)) {
            teamId = id;
            ifPresenterAttached(new PresenterRunnable<TeamPresenter>() {
                @Override
                public void run(TeamPresenter teamPresenter) {
                    teamPresenter.loadTeamDetails(teamId);
                }
            });
        }
    }

    @NonNull
    protected TeamPresenter newPresenter() {
        return new TeamPresenter();
    }

    @Override
    protected int statusBarType() {
        return STATUS_BAR_TYPE_IMMERSION;
    }

    @Override
    protected int statusBarColor() {
        return getResources().getColor(SocialResources.ColorRes.social_theme_blue_color);
    }

    @Override
    protected boolean statusBarDarkFont() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent inside initData would still return the intent that first
        // started the activity.
        setIntent(intent);
        initData();
    }

    @Override
    public void showTeamInfo(TeamInfoModel teamInfo) {
        // Ignores details for any other team, such as a late response that arrives after
        // onNewIntent switched to a different team.
        if (teamInfo.teamid.equals(teamId)) {
            joinMode = teamInfo.joinmode;
            titleBar.setTitleText(teamInfo.tname);
            Drawable place = AvatarDrawableFactory.getInstance().createDrawable(teamInfo.tname);
            GlideUtil.loadImageWithPlaceholders(
                    mContext,
                    teamInfo.large_icon,
                    iconView,
                    place,
                    place,
                    false,
                    true,
                    -1,
                    true
            );
            introView.setText(!TextUtils.isEmpty(teamInfo.intro) ? teamInfo.intro : getString(SocialResources.StringRes3.team_intro_empty));
            // The ring's maximum is the team's capacity and its progress is the current member
            // count.
            totalCountView.setMax(teamInfo.maxusers);
            totalCountView.setProgress(teamInfo.size);
            String countStr = String.format(getResources().getString(SocialResources.StringRes3.apply_join_team_member_count), teamInfo.size, teamInfo.maxusers);
            SpannableString sps = new SpannableString(countStr);
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.83F);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#333333"));
            // Styles only the first digits, as many as the member count has, on the assumption
            // that the formatted text starts with that number. For example, a size of 128 enlarges
            // and darkens the first 3 characters.
            sps.setSpan(relativeSizeSpan, 0, String.valueOf(teamInfo.size).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sps.setSpan(span, 0, String.valueOf(teamInfo.size).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            totalCountText.setText(sps);
            // The percentage is integer and truncated, and the female share takes the remainder so
            // the two always sum to 100. For example, 7 men out of 30 gives 700 / 30 = 23 male and
            // 77 female.
            int maleRatio = teamInfo.man_count * 100 / teamInfo.size;
            int femaleRatio = 100 - maleRatio;
            maleRatioView.setProgress(maleRatio);
            maleRatioText.setText(String.format(getResources().getString(SocialResources.StringRes3.apply_join_team_sex_ratio), maleRatio));
            femaleRatioView.setProgress(femaleRatio);
            femaleRatioText.setText(String.format(getResources().getString(SocialResources.StringRes3.apply_join_team_sex_ratio), femaleRatio));
            // The button is made visible here once details for this team have arrived.
            applyButton.setVisibility(View.VISIBLE);
            if (isTeamMember) {
                applyButton.setBackgroundResource(SocialResources.DrawableRes2.bg_btn_theme_third_radius_50_selector);
                applyButton.setText(SocialResources.StringRes3.apply_join_team_btn_send);
            } else {
                // The anonymous-team label set here is the exact text the click handler checks for
                // to send a direct join request.
                if (teamInfo.anonymous == 1) {
                    applyButton.setBackgroundResource(SocialResources.DrawableRes2.bg_btn_theme_third_radius_50_selector);
                    applyButton.setText(getResources().getString(SocialResources.StringRes3.apply_join_team_anonymity_team));
                } else {
                    applyButton.setText(getResources().getString(SocialResources.StringRes3.apply_join_team_btn_apply));
                }
            }
        }
    }

    @Override
    public void showInviteResult(int status, String msg, String team_id) {
        // Opens the chat for the team id reported in the result, not the teamId field.
        NimUIKit.startTeamSession(mContext, team_id);
        finish();
    }
}
