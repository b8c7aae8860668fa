/*
 * Supplies SmartRefreshLayout with a pull-to-refresh header that shows a looping Lottie animation.
 * The header always measures at its full width and a fixed 160 dp height, and it lays the
 * animation out centered at the top. onStateChanged shows or hides the animation as the refresh
 * state changes. Playback starts on pull-down or in onStartAnimator and stops in onFinish. The
 * remaining header callbacks do nothing.
 */
package com.miritor.passionet.circle.view.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.VisibleForTesting;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.miritor.passionet.circle.CircleResources;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class RefreshHeader extends LinearLayout implements com.scwang.smartrefresh.layout.api.RefreshHeader {
    @VisibleForTesting
    private static final int DEFAULT_HEIGHT_DP = 160;
    private int heightPx;
    protected LottieAnimationView lottieView;
    public RefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Centers the animation horizontally and gives it half its measured height. For example,
        // at density 3 and a 1080 px width, with the animation 600 px wide, it spans 240 to 840
        // horizontally and 0 to 240 vertically.
        if(getChildCount() != 0){
            int width = getMeasuredWidth();
            final View child = lottieView;
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int childL = (width / 2) - (childWidth / 2);
            int childT = 0;
            child.layout(childL, childT, childL + childWidth, childT + childHeight/2);
        }

    }

    public RefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RefreshHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
       setGravity(Gravity.CENTER_HORIZONTAL);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // 直接声明一个lottie的view
        lottieView = new LottieAnimationView(context);
        // Converts 160 dp to pixels; a density of 3.0 gives 480 px.
        heightPx = (int) (metrics.density * DEFAULT_HEIGHT_DP);

        lottieView.setAnimation(CircleResources.Raw.refresh);
        // Looping keeps the animation running for however long the refresh lasts, until onFinish
        // cancels it.
        lottieView.loop(true);
        // 将lottieView 作为子view添加到refresh header
        addView(lottieView);

    }


    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down with the content as it is pulled, rather than
        // staying fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }

    /**
     * 未在播放时开始播放动画
     */
    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
        // The isAnimating check avoids restarting an animation that the pull-down state already
        // started.
        if(lottieView != null){
            if(!lottieView.isAnimating()){
                lottieView.playAnimation();
            }
        }
    }

    /**
     * 结束刷新
     * @param refreshLayout
     * @param success
     * @return
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if(lottieView != null){
            lottieView.cancelAnimation();
            // 停止动画，释放资源。
            lottieView.clearAnimation();

        }
        // SmartRefreshLayout waits this many milliseconds before retracting the header, so 0
        // retracts it at once.
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * 刷新的各个状态
     * @param refreshLayout
     * @param oldState
     * @param newState
     */
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Other states leave visibility unchanged. None also rewinds the animation to its first
        // frame, so the next pull starts from the beginning.
        switch (newState){
            case None:
                // 设置将lottie的显示进度为0、
                lottieView.setProgress(0);
                lottieView.setVisibility(GONE);
                break;
            case PullDownToRefresh:
                lottieView.setVisibility(VISIBLE);
                if(lottieView != null){
                    if(!lottieView.isAnimating()){
                        lottieView.playAnimation();
                    }
                }
                break;
            case PullDownCanceled:
                lottieView.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                lottieView.setVisibility(VISIBLE);
                break;
            case RefreshFinish:
                lottieView.setVisibility(GONE);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Ignores the height spec, so the header is always heightPx tall whatever the parent
        // offers.
        setMeasuredDimension(width, heightPx);

        // The animation may be at most the header's width and exactly heightPx tall; onLayout then
        // uses half of that height.
        lottieView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(heightPx, MeasureSpec.EXACTLY));
    }
}
