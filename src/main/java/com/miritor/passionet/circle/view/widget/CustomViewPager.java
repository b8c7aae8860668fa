/*
 * ViewPager whose swipe paging can be switched off: while the flag is false, both touch hooks
 * return false without calling the superclass, so the pager neither intercepts gestures from its
 * children nor drags pages.
 */
package com.miritor.passionet.circle.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义ViewPager，禁止ViewPager左右滑动事件分发
 */
public class CustomViewPager extends ViewPager {

    /**
     * Starts true, so the pager pages normally until setScanScroll(false) is called.
     */
    private boolean scanScrollEnabled = true;
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.scanScrollEnabled = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scanScrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scanScrollEnabled && super.onTouchEvent(event);
    }
}
