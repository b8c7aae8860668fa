/*
 * Drives a leaderboard screen with four tabs: one shows the user's own rank summary and three show
 * ranked lists. Tab clicks reach selectTab, which stores the tab in currentTab, swaps which view
 * groups are visible and asks the IntegralRankPresenter for that tab's data. The presenter answers
 * through the IntegralRankView callbacks: showRank fills the summary, showIntegralRank splits a
 * list into a three-slot podium, the user's own row and a RecyclerView, and showUserInfo loads the
 * avatar. currentTab is the shared state that lets showIntegralRank drop answers for a tab that is
 * no longer shown. Every callback uses views bound in initView.
 */
package com.miritor.passionet.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.CircleProgressView;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.mvp.model.response.IntegralRank;
import com.miritor.passionet.mvp.model.response.IntegralRankRes;
import com.miritor.passionet.mvp.model.response.RankRes;
import com.miritor.passionet.mvp.presenter.IntegralRankPresenter;
import com.miritor.passionet.mvp.view.IntegralRankView;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.view.widget.AreaPickerDialog;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Implements IntegralRankView so the presenter can push rank summaries, ranked lists and user info
 * back into this screen.
 */
public class IntegralLeaderboardActivity extends BaseActivity implements IntegralRankView {
    private TextView beyondView;
    private ImageView avatarView;
    private ImageView highLevelIcon;
    private ImageView normalLevelIcon;
    private TextView rankView;
    private TextView curIntegralView;
    private TextView toFirstHintView;
    private TextView toPreviousHintView;
    private TextView ruleView;

    private View integralLayout;
    private CircleProgressView progressView;

    /**
     * Indexed by the TAB_* constants; each tab view also carries its own index as a tag, which
     * TabClickListener reads back.
     */
    private TextView[] categoryTabs;
    private TextView regionView;
    private LinearLayout topThreeLayout;
    /**
     * Slot 0 is first place, 1 second and 2 third, matching the order in which showIntegralRank
     * removes entries from the head of the list.
     */
    private ImageView[] topAvatars;
    private TextView[] topNames;
    private TextView[] topScores;

    private RecyclerView recyclerView;
    /**
     * Created on the first list response and reused for every later one, so the RecyclerView keeps
     * one adapter for its lifetime.
     */
    private IntegralRankAdapter rankAdapter;
    /**
     * The user's own row reuses the view ids of the list item layout, so it is filled the same way
     * as a list entry.
     */
    private View myLayout;
    private TextView myRankView;
    private ImageView myAvatar;
    private TextView myNameView;
    private TextView myRankChangeView;
    private TextView myScoreView;

    /**
     * -1 matches no tab, so the first selectTab call never hits its early return, and
     * showIntegralRank discards every list result until some tab has been selected.
     */
    private int currentTab = -1;

    /**
     * The TAB_* values are array indices into categoryTabs, view tags and rank types passed to the
     * presenter at once; TAB_COUNT must equal the number of tabs for the arrays and loops to line
     * up.
     */
    private static final int TAB_COUNT = 4;
    private static final int TAB_INTEGRAL = 0;
    private static final int TAB_FRIEND = 1;
    private static final int TAB_REGION = 2;
    private static final int TAB_GLOBE = 3;

    /**
     * Used only for the friend list, which always asks for page 0 with this many entries.
     */
    private static final int PAGE_SIZE = 100;

    @Override
    @NonNull
    protected BasePresenter createPresenter() {
        // Delegating to newPresenter makes the presenter an IntegralRankPresenter, which every
        // PresenterRunnable in this class casts its argument to; returning any other type would
        // make those casts throw ClassCastException.
        return newPresenter();
    }

    /**
     * Starts without the "user_im_act" extra, so initData loads no user info and selects no tab.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, IntegralLeaderboardActivity.class);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, String userIM) {
        Intent intent = new Intent(activity, IntegralLeaderboardActivity.class);
        // initData reads this extra back under the same key; an empty value makes it skip its
        // setup.
        intent.putExtra("user_im_act", userIM);
        // The caller receives this screen's result in onActivityResult under this request code.
        activity.startActivityForResult(intent, 2591);
        // Called right after starting the activity so the slide animations apply to this
        // transition.
        activity.overridePendingTransition(R.anim.anim_activity_right_in, R.anim.anim_activity_left_out);

    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_integral_leaderboard;
    }

    @Override
    protected void initView() {
        // set click listener for title bar.
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        // Extending the empty listener means only these two callbacks need overriding: the left
        // icon closes the screen and the right text opens the details screen.
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView iv) {
                super.ivLeftClicked(iv);
                finish();
            }

            @Override
            public void tvRightClicked(TextView tv, String text) {
                super.tvRightClicked(tv, text);
                IntegralDetailsActivity.start(mContext);
            }
        });

        // Filled in TAB_* order so that categoryTabs[tab] is the view for that tab everywhere
        // else.
        categoryTabs = new TextView[TAB_COUNT];
        categoryTabs[TAB_INTEGRAL] = (TextView) (findViewById(R.id.integral_lb_btn_category_integral));
        categoryTabs[TAB_FRIEND] = (TextView) (findViewById(R.id.integral_lb_btn_category_friend));
        categoryTabs[TAB_REGION] = (TextView) (findViewById(R.id.integral_lb_btn_category_region));
        categoryTabs[TAB_GLOBE] = (TextView) (findViewById(R.id.integral_lb_btn_category_globe));
        TabClickListener listener = new TabClickListener();
        for (int i=0; i<TAB_COUNT; i++) {
            // The tag is stored as a boxed Integer, which TabClickListener unboxes to know which
            // tab was tapped.
            categoryTabs[i].setTag(i);
            categoryTabs[i].setOnClickListener(listener);
        }

        // Both bind methods must run here, before initData or any presenter callback, because
        // selectTab and the show methods touch the fields they set.
        bindTopThreeViews();
        bindIntegralViews();
    }

    @Override
    protected void initData() {
        String otherIMID = getIntent().getStringExtra("user_im_act");
        // Only when an id was passed are the user's info and the summary tab requested.
        if (!TextUtils.isEmpty(otherIMID)) {
            ifPresenterAttached(new PresenterRunnable() {
                @Override
                public void run(Object o) {
                    callPresenter((IntegralRankPresenter) o);
                }

                private void callPresenter(IntegralRankPresenter presenter) {
                    // The id comes from the launch intent; its result arrives in showUserInfo.
                    presenter.loadUserInfo(otherIMID);
                }
            });
            // Selecting the summary tab also triggers loadRank, so the avatar and the rank summary
            // are requested together.
            selectTab(TAB_INTEGRAL);
        }
    }

    @NonNull
    protected IntegralRankPresenter newPresenter() {
        return new IntegralRankPresenter();
    }

    @Override
    protected int statusBarColor() {
        return getResources().getColor(R.color.passionet_theme_blue_color);
    }

    @Override
    protected boolean statusBarDarkFont() {
        return false;
    }

    @Override
    public void showIntegralRank(int rankType, IntegralRankRes rankRes, int page, int pageSize) {
        // Drops answers for a tab the user has already left. Example: the user taps the friend tab
        // and then the global tab before the friend list arrives; currentTab is 3, so the friend
        // result with rankType 1 is ignored.
        if (rankType != currentTab) {
            return;
        }
        // This is the response's own list, not a copy: the removals below shrink it, and what
        // remains goes to the adapter. Example: 10 entries leave 3 on the podium and 7 in the
        // list, starting at fourth place.
        List<IntegralRank> ranks = rankRes.ranklist;
        // top one
        if (!ranks.isEmpty()) {
            IntegralRank tmp = ranks.remove(0);
            Drawable placeholder = AvatarDrawableFactory.getInstance().createDrawable(tmp.nick);
            GlideUtil.loadImageWithPlaceholders(mContext, tmp.avatar, topAvatars[0], placeholder, placeholder, true,
                    true, -1, true);
            topNames[0].setText(tmp.nick);
            topScores[0].setText(String.valueOf(tmp.score));
            topAvatars[0].setVisibility(View.VISIBLE);
            topNames[0].setVisibility(View.VISIBLE);
            topScores[0].setVisibility(View.VISIBLE);
        } else {
            topAvatars[0].setVisibility(View.GONE);
            topNames[0].setVisibility(View.GONE);
            topScores[0].setVisibility(View.GONE);
        }
        // top two
        if (!ranks.isEmpty()) {
            IntegralRank tmp = ranks.remove(0);
            Drawable placeholder = AvatarDrawableFactory.getInstance().createDrawable(tmp.nick);
            GlideUtil.loadImageWithPlaceholders(mContext, tmp.avatar, topAvatars[1], placeholder, placeholder, true,
                    true, -1, true);
            topNames[1].setText(tmp.nick);
            topScores[1].setText(String.valueOf(tmp.score));
            topAvatars[1].setVisibility(View.VISIBLE);
            topNames[1].setVisibility(View.VISIBLE);
            topScores[1].setVisibility(View.VISIBLE);
        } else {
            topAvatars[1].setVisibility(View.GONE);
            topNames[1].setVisibility(View.GONE);
            topScores[1].setVisibility(View.GONE);
        }
        // top three
        if (!ranks.isEmpty()) {
            IntegralRank tmp = ranks.remove(0);
            Drawable placeholder = AvatarDrawableFactory.getInstance().createDrawable(tmp.nick);
            GlideUtil.loadImageWithPlaceholders(mContext, tmp.avatar, topAvatars[2], placeholder, placeholder, true,
                    true, -1, true);
            topNames[2].setText(tmp.nick);
            topScores[2].setText(String.valueOf(tmp.score));
            topAvatars[2].setVisibility(View.VISIBLE);
            topNames[2].setVisibility(View.VISIBLE);
            topScores[2].setVisibility(View.VISIBLE);
        } else {
            topAvatars[2].setVisibility(View.GONE);
            topNames[2].setVisibility(View.GONE);
            topScores[2].setVisibility(View.GONE);
        }
        // region view
        if (currentTab == TAB_REGION) {
            regionView.setText(rankRes.region);
        } else {
            regionView.setText(null);
        }
        // my rank view
        myRankView.setText(rankRes.myrank.rank != 0 ? String.valueOf(rankRes.myrank.rank)
                : getString(R.string.integral_lb_unknown_rank));
        myRankView.setTextSize(rankRes.myrank.rank != 0 ? 15f : 12f);
        Drawable placeholder = AvatarDrawableFactory.getInstance().createDrawable(rankRes.myrank.nick);
        GlideUtil.loadImageWithPlaceholders(mContext, rankRes.myrank.avatar, myAvatar, placeholder, placeholder, true,
                true, -1, true);
        myNameView.setText(rankRes.myrank.nick);
        if (rankRes.myrank.rank == 0) {
            myRankChangeView.setVisibility(View.GONE);
        } else if (rankRes.myrank.lastRank == 0) {
            myRankChangeView.setCompoundDrawables(getRiseIcon(), null, null, null);
            myRankChangeView.setText(R.string.integral_lb_new_rank);
            myRankChangeView.setVisibility(View.VISIBLE);
        } else {
            // Positive means the user moved up. Example: lastRank 8 and rank 5 give 3, shown with
            // the rise icon; lastRank 5 and rank 8 give -3, shown as a fall of 3; equal ranks show
            // only the unchanged icon.
            int change = rankRes.myrank.lastRank - rankRes.myrank.rank;
            if (change > 0) {
                myRankChangeView.setCompoundDrawables(getRiseIcon(), null, null, null);
                myRankChangeView.setText(String.format(getResources().getString(R.string.integral_lb_increase), change));
            } else if (change < 0) {
                myRankChangeView.setCompoundDrawables(getFallIcon(), null, null, null);
                myRankChangeView.setText(String.format(
                        getResources().getString(R.string.integral_lb_decrease), Math.abs(change)));
            } else {
                myRankChangeView.setCompoundDrawables(getUnchangedIcon(), null, null, null);
                myRankChangeView.setText(null);
            }
            myRankChangeView.setVisibility(View.VISIBLE);
        }
        myScoreView.setText(String.valueOf(rankRes.myrank.score));
        // rv
        if (rankAdapter == null) {
            rankAdapter = new IntegralRankAdapter(mContext, ranks);
            recyclerView.setAdapter(rankAdapter);
        } else {
            rankAdapter.updateData(ranks);
        }
    }

    @Override
    public void showRankStatus(int status) {
    }

    @Override
    public void showLoading() {
        // Opens an area picker: a choice requests the region list again, and cancelling moves the
        // user to the global tab.
        AreaPickerDialog dialog = new AreaPickerDialog();
        dialog.setOnChoiceListener(new AreaPickerDialog.OnChoiceListener() {
            @Override
            public void onChoice(String cityCode, String cityName) {
                ifPresenterAttached(new PresenterRunnable() {
                    @Override
                    public void run(Object o) {
                        callPresenter((IntegralRankPresenter) o);
                    }

                    private void callPresenter(IntegralRankPresenter presenter) {
                        // TAB_REGION is passed as the rank type so showIntegralRank accepts the
                        // result while the region tab is current.
                        presenter.loadRegionIntegralRank(TAB_REGION);
                    }
                });
            }

            @Override
            public void onCancel() {
                // If the global tab is already current, selectTab returns at once and nothing is
                // reloaded.
                selectTab(TAB_GLOBE);
            }
        });
        dialog.show(getFragmentManager(), "areaDialog");
    }

    @Override
    public void showUserInfo(UserInfoModel userInfo) {
        Drawable placeholder = AvatarDrawableFactory.getInstance().createDrawable(userInfo.nick);
        // Unlike the list rows, this passes null in the first placeholder slot and the generated
        // drawable only in the second.
        GlideUtil.loadImageWithPlaceholders(mContext, userInfo.avator_s, avatarView, null, placeholder, true, true, -1,
                true);
    }

    @Override
    public void showRank(RankRes rank) {
        // beyond is taken as a fraction of users beaten. Example: 0.834 times 100 is 83.4, which
        // Math.round turns into 83 for both the progress ring and the text.
        int beatenPercentage = Math.round(rank.beyond * 100);
        progressView.setProgress(beatenPercentage);
        String beyond = String.format(getResources().getString(R.string.integral_beyond), beatenPercentage);
        SpannableString spannableString = new SpannableString(beyond);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(3.0f);
        // Enlarges the text three times from index 3 to two characters before the end; these fixed
        // offsets are tied to the wording of the integral_beyond resource, so changing that text
        // changes which characters grow.
        spannableString.setSpan(sizeSpan, 3, beyond.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        beyondView.setText(spannableString);
        showRankBadge(rank.rank, rank.beyond);
        rankView.setText(String.valueOf(rank.rank));
        curIntegralView.setText(String.valueOf(rank.score));

        String toFirstHint = String.format(getResources().getString(R.string.integral_hint_tofirst), rank.toFirst);
        SpannableString toFirstSpannableString = new SpannableString(toFirstHint);
        RelativeSizeSpan toFirstSizeSpan = new RelativeSizeSpan(2f);
        // Each range gets its own span objects because a Spannable keeps one position per span
        // object; setting the same object twice would move it instead of marking a second range.
        RelativeSizeSpan toFirstNumSizeSpan = new RelativeSizeSpan(2f);
        ForegroundColorSpan toFirstColorSpan = new ForegroundColorSpan(SkinCompatResources
                .getColor(this,R.color.integral_lb_second_text_color));
        ForegroundColorSpan toFirstNumColorSpan = new ForegroundColorSpan(SkinCompatResources
                .getColor(this,R.color.integral_lb_second_text_color));

        // The first range runs from index 4 up to the integral_fraction marker, the second from
        // one past the integral_prefix_before_num marker to one before the end; both rely on those
        // marker strings appearing in the formatted hint.
        toFirstSpannableString.setSpan(toFirstSizeSpan, 4,
                toFirstHint.indexOf(getResources().getString(R.string.integral_fraction)),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        toFirstSpannableString.setSpan(toFirstNumSizeSpan,
                toFirstHint.indexOf(getResources().getString(R.string.integral_prefix_before_num)) + 1,
                toFirstHint.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        toFirstSpannableString.setSpan(toFirstColorSpan, 4, toFirstHint.indexOf(
                getResources().getString(R.string.integral_fraction)), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        toFirstSpannableString.setSpan(toFirstNumColorSpan,
                toFirstHint.indexOf(getResources().getString(R.string.integral_prefix_before_num)) + 1,
                toFirstHint.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        toFirstHintView.setText(toFirstSpannableString);

        // The previous-place hint is only built when someone ranks above the user; rank - 1 is
        // that position. Example: rank 7 formats the hint with toPrevious and place 6.
        if (rank.rank > 1) {
            String toPreviousHint = String.format(getResources().getString(R.string.integral_hint_toprevious),
                    String.valueOf(rank.toPrevious), rank.rank - 1);
            SpannableString toPreviousSpannableString = new SpannableString(toPreviousHint);
            RelativeSizeSpan toPreviousSizeSpan = new RelativeSizeSpan(2f);
            RelativeSizeSpan toPreviousNumSizeSpan = new RelativeSizeSpan(2f);
            ForegroundColorSpan toPreviousColorSpan = new ForegroundColorSpan(SkinCompatResources
                    .getColor(this,R.color.integral_lb_second_text_color));
            ForegroundColorSpan toPreviousNumColorSpan = new ForegroundColorSpan(SkinCompatResources
                    .getColor(this,R.color.integral_lb_second_text_color));
            toPreviousSpannableString.setSpan(toPreviousSizeSpan, 4, toPreviousHint.indexOf(
                    getResources().getString(R.string.integral_fraction)), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            toPreviousSpannableString.setSpan(toPreviousNumSizeSpan,
                    toPreviousHint.indexOf(getResources().getString(R.string.integral_prefix_before_num)) + 1,
                    toPreviousHint.length() - 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            toPreviousSpannableString.setSpan(toPreviousColorSpan, 4, toPreviousHint.indexOf(
                    getResources().getString(R.string.integral_fraction)), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            toPreviousSpannableString.setSpan(toPreviousNumColorSpan,
                    toPreviousHint.indexOf(getResources().getString(R.string.integral_prefix_before_num)) + 1,
                    toPreviousHint.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            toPreviousHintView.setText(toPreviousSpannableString);
        }
    }

    private void selectTab(int tab) {
        // Re-selecting the current tab does nothing, so repeated taps cause no extra requests.
        if (tab == currentTab) {
            return;
        }
        // Every tab is cleared first so exactly one tab ends up selected.
        for (int i=0; i<TAB_COUNT; i++) {
            categoryTabs[i].setSelected(false);
        }
        currentTab = tab;
        categoryTabs[currentTab].setSelected(true);
        // show views
        integralLayout.setVisibility(currentTab == TAB_INTEGRAL ? View.VISIBLE : View.GONE);
        topThreeLayout.setVisibility(currentTab == TAB_INTEGRAL ? View.GONE : View.VISIBLE);
        regionView.setVisibility(currentTab == TAB_INTEGRAL ? View.GONE : View.VISIBLE);
        myLayout.setVisibility(currentTab == TAB_INTEGRAL ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(currentTab == TAB_INTEGRAL ? View.GONE : View.VISIBLE);

        // request data for the selected tab
        if (currentTab == TAB_INTEGRAL) {
            ifPresenterAttached(new PresenterRunnable() {
                @Override
                public void run(Object o) {
                    callPresenter((IntegralRankPresenter) o);
                }

                private void callPresenter(IntegralRankPresenter presenter) {
                    presenter.loadRank();
                }
            });
        } else if (currentTab == TAB_FRIEND) {
            // The general rule above shows the region label on every list tab; each branch then
            // sets it, so only the region tab keeps it visible.
            regionView.setVisibility(View.GONE);
            ifPresenterAttached(new PresenterRunnable() {
                @Override
                public void run(Object o) {
                    callPresenter((IntegralRankPresenter) o);
                }

                private void callPresenter(IntegralRankPresenter presenter) {
                    // Passes the tab index as the rank type so showIntegralRank accepts the
                    // result, asking for page 0 with PAGE_SIZE entries.
                    presenter.loadFriendIntegralRank(currentTab, 0, PAGE_SIZE);
                }
            });
        } else if (currentTab == TAB_REGION) {
            regionView.setVisibility(View.VISIBLE);
            ifPresenterAttached(new PresenterRunnable() {
                @Override
                public void run(Object o) {
                    callPresenter((IntegralRankPresenter) o);
                }

                private void callPresenter(IntegralRankPresenter presenter) {
                    // Uses the tab index as rank type, which equals TAB_REGION on this branch.
                    presenter.loadRegionIntegralRank(currentTab);
                }
            });
        } else if (currentTab == TAB_GLOBE) {
            regionView.setVisibility(View.GONE);
            ifPresenterAttached(new PresenterRunnable() {
                @Override
                public void run(Object o) {
                    callPresenter((IntegralRankPresenter) o);
                }

                private void callPresenter(IntegralRankPresenter presenter) {
                    presenter.loadGlobalIntegralRank(TAB_GLOBE);
                }
            });
        }
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag set in initView is a boxed Integer; this cast unboxes it into the tab index.
            int tag = (int) v.getTag();
            selectTab(tag);
        }
    }

    /**
     * Looks the summary views up inside integralLayout, so their ids only need to be unique within
     * that block, which selectTab shows and hides as one unit.
     */
    private void bindIntegralViews() {
        integralLayout = findViewById(R.id.integral_lb_integral);
        progressView = (CircleProgressView) integralLayout.findViewById(R.id.integral_cpv);
        beyondView = (TextView) integralLayout.findViewById(R.id.integral_tv_beyond);
        avatarView = (ImageView) integralLayout.findViewById(R.id.integral_iv_avatar);
        highLevelIcon = (ImageView) integralLayout.findViewById(R.id.integral_iv_high_level);
        normalLevelIcon = (ImageView) integralLayout.findViewById(R.id.integral_iv_normal_level);
        rankView = (TextView) integralLayout.findViewById(R.id.integral_tv_rank);
        curIntegralView = (TextView) integralLayout.findViewById(R.id.integral_tv_cur_integral);
        toFirstHintView = (TextView) integralLayout.findViewById(R.id.integral_tv_tofirst_hint);
        toPreviousHintView = (TextView) integralLayout.findViewById(R.id.integral_tv_toprevious_hint);
        ruleView = (TextView) integralLayout.findViewById(R.id.integral_tv_rule);
        ruleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Besides the podium this binds the region label, the user's row and the list, which selectTab
     * shows and hides together for the list tabs.
     */
    private void bindTopThreeViews() {
        topThreeLayout = (LinearLayout) findViewById(R.id.integral_lb_top_three_layout);

        topAvatars = new ImageView[3];
        topAvatars[0] = (ImageView) findViewById(R.id.integral_lb_first_user_iv_avatar);
        topAvatars[1] = (ImageView) findViewById(R.id.integral_lb_second_user_iv_avatar);
        topAvatars[2] = (ImageView) findViewById(R.id.integral_lb_third_user_iv_avatar);

        topNames = new TextView[3];
        topNames[0] = (TextView) findViewById(R.id.integral_lb_first_user_tv_name);
        topNames[1] = (TextView) findViewById(R.id.integral_lb_second_user_tv_name);
        topNames[2] = (TextView) findViewById(R.id.integral_lb_third_user_tv_name);

        topScores = new TextView[3];
        topScores[0] = (TextView) findViewById(R.id.integral_lb_first_user_tv_score);
        topScores[1] = (TextView) findViewById(R.id.integral_lb_second_user_tv_score);
        topScores[2] = (TextView) findViewById(R.id.integral_lb_third_user_tv_score);

        regionView = (TextView) findViewById(R.id.integral_lb_tv_region);

        myLayout = findViewById(R.id.integral_lb_my_layout);
        myRankView = (TextView) myLayout.findViewById(R.id.integral_lb_item_tv_rank);
        myAvatar = (ImageView) myLayout.findViewById(R.id.integral_lb_item_iv_avatar);
        myNameView = (TextView) myLayout.findViewById(R.id.integral_lb_item_tv_name);
        myRankChangeView = (TextView) myLayout.findViewById(R.id.integral_lb_item_tv_rank_change);
        myScoreView = (TextView) myLayout.findViewById(R.id.integral_lb_item_tv_score);

        recyclerView = (RecyclerView) findViewById(R.id.integral_lb_recycler_view);
        // The RecyclerView needs a layout manager before it can lay out any items once the adapter
        // is attached.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * setCompoundDrawables draws a drawable at its own bounds, and one loaded from resources
     * starts with empty bounds, so each icon is given a square of the configured size.
     */
    private Drawable getRiseIcon() {
        Drawable drawable = getResources().getDrawable(R.drawable.passionet_integral_lb_rank_increase);
        int len = getResources().getDimensionPixelOffset(R.dimen.integral_lb_rank_change_icon_size);
        drawable.setBounds(0, 0, len, len);
        return drawable;
    }

    private Drawable getFallIcon() {
        Drawable drawable = getResources().getDrawable(R.drawable.passionet_integral_lb_rank_decrease);
        int len = getResources().getDimensionPixelOffset(R.dimen.integral_lb_rank_change_icon_size);
        drawable.setBounds(0, 0, len, len);
        return drawable;
    }

    private Drawable getUnchangedIcon() {
        Drawable drawable = getResources().getDrawable(R.drawable.passionet_integral_lb_rank_unchange);
        int len = getResources().getDimensionPixelOffset(R.dimen.integral_lb_rank_change_icon_size);
        drawable.setBounds(0, 0, len, len);
        return drawable;
    }

    /**
     * The first matching branch wins, with rank checks before percentage checks. Example: rank 15
     * with 0.9 beaten gets the top-twenty icon; rank 45 with 0.6 gets the 50 percent icon. Ranks 1
     * to 3 use the high-level view and all others the normal one. No branch hides a view, and rank
     * above 30 with under 0.5 beaten changes neither icon.
     */
    private void showRankBadge(int rank, float beatenPercentage) {
        if (rank == 1){
            highLevelIcon.setImageResource(R.drawable.icon_integral_rank_first);
            highLevelIcon.setVisibility(View.VISIBLE);
        } else if (rank == 2){
            highLevelIcon.setImageResource(R.drawable.icon_integral_rank_second);
            highLevelIcon.setVisibility(View.VISIBLE);
        } else if (rank == 3){
            highLevelIcon.setImageResource(R.drawable.icon_integral_rank_third);
            highLevelIcon.setVisibility(View.VISIBLE);
        } else if (rank <= 10){
            normalLevelIcon.setImageResource(R.drawable.icon_integral_rank_top_ten);
            normalLevelIcon.setVisibility(View.VISIBLE);
        } else if (rank <= 20){
            normalLevelIcon.setImageResource(R.drawable.icon_integral_rank_top_twenty);
            normalLevelIcon.setVisibility(View.VISIBLE);
        } else if (rank <= 30){
            normalLevelIcon.setImageResource(R.drawable.icon_integral_rank_top_thirty);
            normalLevelIcon.setVisibility(View.VISIBLE);
        } else if (beatenPercentage >= 0.75f){
            normalLevelIcon.setImageResource(R.drawable.icon_integral_rank_percent_75);
            normalLevelIcon.setVisibility(View.VISIBLE);
        } else if (beatenPercentage >= 0.5f){
            normalLevelIcon.setImageResource(R.drawable.icon_integral_rank_percent_50);
            normalLevelIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the ranked entries below the podium, using the activity's rank-change icons and
     * strings.
     */
    private class IntegralRankAdapter extends RvBaseAdapter {

        IntegralRankAdapter(@NonNull Context mContext, List<IntegralRank> mData) {
            super(mContext, mData);
        }

        /**
         * Keeps the caller's list reference as is and rebinds every row, since any entry may have
         * changed.
         */
        void updateData(List<IntegralRank> data) {
            mData = data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RvBaseHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.integral_lb_rv_item, parent, false);
            return new RvBaseHolder(v);
        }

        @Override
        public void bindItem(@NonNull RvBaseHolder hld, int position) {
            // The base adapter holds an untyped list, so each entry is cast back to IntegralRank.
            IntegralRank rank = (IntegralRank) mData.get(position);
            TextView rankView = (TextView) hld.getView(R.id.integral_lb_item_tv_rank);
            rankView.setText(String.valueOf(rank.rank));

            Drawable placeholder = AvatarDrawableFactory.getInstance().createDrawable(rank.nick);
            GlideUtil.loadImageWithPlaceholders(mContext, rank.avatar, (ImageView) hld.getView(R.id.integral_lb_item_iv_avatar),
                    placeholder, placeholder, true, true, -1, true);

            TextView nameView = (TextView) hld.getView(R.id.integral_lb_item_tv_name);
            nameView.setText(String.valueOf(rank.nick));

            TextView rankChangeView = (TextView) hld.getView(R.id.integral_lb_item_tv_rank_change);
            // Same change rule as the user's row: a preRank of 0 shows as new; otherwise preRank -
            // rank, so preRank 12 and rank 9 show a rise of 3.
            if (rank.preRank == 0) {
                rankChangeView.setCompoundDrawables(getRiseIcon(), null, null, null);
                rankChangeView.setText(R.string.integral_lb_new_rank);
            } else {
                int change = rank.preRank - rank.rank;
                if (change > 0) {
                    rankChangeView.setCompoundDrawables(getRiseIcon(), null, null, null);
                    rankChangeView.setText(String.format(getResources().getString(R.string.integral_lb_increase), change));
                } else if (change < 0) {
                    rankChangeView.setCompoundDrawables(getFallIcon(), null, null, null);
                    rankChangeView.setText(String.format(getResources().getString(R.string.integral_lb_decrease), Math.abs(change)));
                } else {
                    rankChangeView.setCompoundDrawables(getUnchangedIcon(), null, null, null);
                    rankChangeView.setText(null);
                }
            }

            TextView scoreView = (TextView) hld.getView(R.id.integral_lb_item_tv_score);
            scoreView.setText(String.valueOf(rank.score));

            hld.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
