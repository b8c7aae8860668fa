/*
 * Makes a ListView grow to the full height of all its rows instead of scrolling, by giving the
 * parent measurement a very large AT_MOST height.
 */
package com.miritor.passionet.commonsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 一个完全扩展显示的ListView
 */
public class FullListView extends ListView {

    public FullListView(Context context) {
        super(context);
    }

    public FullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifted right by 2 so the value fits in the bits MeasureSpec keeps for size, and AT_MOST
        // with this bound lets every row be measured.
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
