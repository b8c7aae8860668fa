/*
 * Hosts the entry screen: a start layout with two buttons, and a two-page ViewPager of log-in and
 * sign-up fragments that stays hidden until one of those buttons is pressed. showPage reveals the
 * pager and tab bar, picks the page, and slides the tab bar and title upward. The pager's page
 * listener and the tab clicks keep the tab text sizes in step with the shown page. Other screens
 * open it through the static start and launch helpers.
 */
package com.miritor.passionet.view.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.util.DensityUtils;
import com.miritor.passionet.commonsdk.widget.SpaceTextView;
import com.miritor.passionet.view.adapter.LoginRegisterPageAdapter;
import com.miritor.passionet.view.fragment.LoginFragment;
import com.miritor.passionet.view.fragment.RegisterFragment;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * @desc: 启动Activity
 */

public class FirstActivity extends SupportActivity implements View.OnClickListener {

    private View startLayout;
    private LottieAnimationView startAnimView;
    private SpaceTextView titleText;
    private TextView loginTab;
    private TextView registerTab;
    private ViewPager viewPager;
    private LinearLayout bottomTabLayout;
    private Button loginButton;
    private Button unregisterButton;
    LoginRegisterPageAdapter pageAdapter;

    /** Extra holding a phone number to put into the log-in page (after a password reset). */
    public static final String EXTRA_PHONE_NUM = "phone_num";

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when the context is not an Activity, because Android needs
     * that flag to start an activity from such a context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FirstActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The phone number extra makes onCreate skip the start layout and open the log-in page
     * directly; onCreate checks only that the extra is present, not its value.
     */
    public static void start(Context context, String phoneNum) {
        Intent intent = new Intent(context, FirstActivity.class);
        intent.putExtra(EXTRA_PHONE_NUM, phoneNum);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the first screen as the root of a new task (after a log-out). */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, FirstActivity.class);
        // Used by the cancel button of ExitDialogActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        //  设置透明顶栏
        setTransparentStatusBar(this);
        initView();
        // The pager and tab bar start hidden, so only the start layout shows until showPage runs.
        hideContent();
        // Any intent carrying the extra opens page 0 without waiting for a button press.
        if (getIntent().hasExtra(EXTRA_PHONE_NUM)) {
            showPage(0);
        }
    }

    protected void initView() {
        startLayout = findViewById(R.id.start_layout);
        startAnimView = (LottieAnimationView) findViewById(R.id.lav_start_json_anim);
        titleText = (SpaceTextView) findViewById(R.id.passionet_start_title);
        loginTab = (TextView) findViewById(R.id.tab_login);
        registerTab = (TextView) findViewById(R.id.tab_register);
        viewPager = (ViewPager) findViewById(R.id.vp_login_register);
        bottomTabLayout = (LinearLayout) findViewById(R.id.bottom_tab_layout);
        loginButton = (Button) findViewById(R.id.btn_start_login);
        loginTab.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        unregisterButton = (Button) findViewById(R.id.btn_unregist);
        registerTab.setOnClickListener(this);
        unregisterButton.setOnClickListener(this);

        List<Fragment> fragmentList = createFragments();
        pageAdapter = new LoginRegisterPageAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Swipes and tab clicks both end here, so the tab sizes follow whichever page
                // becomes selected.
                updateTabTextSize(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Enlarges the selected tab to 16 and shrinks the other to 14, both passed through
     * DensityUtils.scaleTextSize; any position other than 0 or 1 leaves both sizes as they were.
     */
    private void updateTabTextSize(int position) {
        if (position == 0) {
            loginTab.setTextSize(DensityUtils.scaleTextSize(this, 16.0F));
            registerTab.setTextSize(DensityUtils.scaleTextSize(this, 14.0F));
        } else if (position == 1) {
            loginTab.setTextSize(DensityUtils.scaleTextSize(this, 14.0F));
            registerTab.setTextSize(DensityUtils.scaleTextSize(this, 16.0F));
        }
    }

    protected void hideContent() {
        viewPager.setVisibility(View.INVISIBLE);
        bottomTabLayout.setVisibility(View.INVISIBLE);
    }

    private List<Fragment> createFragments() {
        // Order matters: index 0 must be the log-in fragment and index 1 the sign-up fragment to
        // match showPage, the tab clicks and updateTabTextSize.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(LoginFragment.newInstance());
        fragmentList.add(RegisterFragment.newInstance());
        return fragmentList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The start buttons run the full reveal in showPage, while the tab clicks only
            // smooth-scroll a pager that is already visible.
            case R.id.btn_start_login:
                showPage(0);
                break;
            case R.id.btn_unregist:
                showPage(1);
                break;
            case R.id.tab_login:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.tab_register:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    public void showPage(int position) {
        startLayout.setVisibility(View.INVISIBLE);
        bottomTabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        // Sizes are set directly because calling setCurrentItem on the page that is already
        // current, such as 0 on the first reveal, does not raise onPageSelected.
        updateTabTextSize(position);
        viewPager.setCurrentItem(position, true);
        // Both views slide upward from their resting place: the tab bar by the pixel value
        // DensityUtils.dp2px gives for -144, and the title by the value it gives for -72.
        animateTranslation(bottomTabLayout, DensityUtils.dp2px(this, -144));
        animateTranslation(titleText, DensityUtils.dp2px(this, -72));
    }

    /**
     * Runs a 500 ms decelerating slide of the view's translationY from 0 to y. The paired
     * translationX animator goes from 0 to 0, so it only pins X at zero. Because the start is
     * fixed at 0, a second showPage call replays the slide from the resting place instead of
     * moving the view further.
     */
    public void animateTranslation(View view, float y) {
        ObjectAnimator translatonXAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, 0);
        ObjectAnimator translatonYAnnimator = ObjectAnimator.ofFloat(view, "translationY", 0, y);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(translatonXAnimator, translatonYAnnimator);
        animatorSet.setDuration(500).start();
    }

    /**
     * 设置透明顶栏
     */
    private void setTransparentStatusBar(Activity activity) {
        // Below KitKat nothing changes; KitKat gets a translucent status bar through a window
        // flag, and Lollipop and later get a fully transparent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // The layout flags let the content draw behind the status bar, and
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take
                // effect.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

}
