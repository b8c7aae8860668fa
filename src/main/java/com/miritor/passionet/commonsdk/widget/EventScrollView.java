/*
 * Forwards every scroll offset change of this ScrollView to an optional OnScrollingListener. The
 * listener is called after the super class has handled the change, so the new position is already
 * applied. Positions come from onScrollChanged, so both user scrolling and scrollTo calls are
 * reported.
 */
package com.miritor.passionet.commonsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll position change to its OnScrollingListener.
 */
public class EventScrollView extends ScrollView {
    private OnScrollingListener onScrollingListener;

    public EventScrollView(Context context) {
        super(context);
    }

    public EventScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollingListener(OnScrollingListener listener) {
        onScrollingListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollingListener != null) {
            // The new x and y come first and the previous ones after. For example, t - oldt is the
            // vertical distance of this step and is positive when scrolling down.
            onScrollingListener.onScroll(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollingListener {
        void onScroll(View view, int x, int y, int oldX, int oldY);
    }
}
