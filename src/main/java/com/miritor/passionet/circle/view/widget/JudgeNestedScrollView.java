/*
 * Lets a NestedScrollView decide interception per gesture by comparing how far the finger has
 * moved horizontally and vertically since the down event. The down position is stored on
 * ACTION_DOWN and read on each ACTION_MOVE, so the two cases share these two fields.
 */
package com.miritor.passionet.circle.view.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 只在竖直滑动时拦截事件的NestedScrollView，横向滑动交给子View
 */
public class JudgeNestedScrollView extends NestedScrollView {

    /**
     * Overwritten on every ACTION_DOWN; each later move in the same gesture is measured against
     * it.
     */
    private float downX;
    private float downY;

    public JudgeNestedScrollView(Context context) {
        super(context);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Falls through to super, so NestedScrollView still sees the down event and keeps
                // its own drag tracking.
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a down at (100, 100) followed by a move to (130, 110) gives 30 > 10, so
                // the view does not intercept and the child keeps the event. A tie goes to super
                // and may be intercepted.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    // super is skipped for this move, so NestedScrollView does not see it.
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
