/*
 * LinearLayoutManager that takes over measuring from RecyclerView: the one-argument constructor
 * turns auto-measure off, so RecyclerView calls this onMeasure, which sets the height from the
 * height spec alone without measuring any children. The measureChild helper measures the view for
 * one adapter position through the recycler and hands it back afterwards. Laying out children is
 * left to LinearLayoutManager.
 */
package com.miritor.passionet.circle.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class FullyLinearLayoutManager extends LinearLayoutManager {
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int DEFAULT_SIZE = 100;
    private static boolean sScrollEnabled = true;
    private static Field sCachedField = null;

    private final int[] tmpChildSize = new int[2];
    private int maxHeight = DEFAULT_SIZE;
    private int scrollOffset = ZERO;
    private final Rect tmpRect = new Rect();
    private int[] tmpSize = new int[2];
    private boolean hasMeasured = false;


    public FullyLinearLayoutManager(Context context) {
        super(context);
        // Only this constructor disables auto-measure; the three-argument one keeps RecyclerView's
        // default measuring.
        setAutoMeasureEnabled(false);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        // the full width spec is passed on as the measured width
        int width = widthSpec;
        int height = heightSize;
        // EXACTLY keeps the given size, while AT_MOST and UNSPECIFIED give 0; a spec of AT_MOST
        // 800, for example, produces a measured height of 0.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
            default:
                height = 0;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Writes width and height, margins included, into the caller's two-slot array. The height spec
     * goes through getChildMeasureSpec with the vertical padding and the child's layout height,
     * while the width spec is passed on unchanged.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] tmpChildSize) {
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(widthSpec, childHeightSpec);

            tmpChildSize[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            tmpChildSize[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            //!!!注意：这里是对RecyclerView的ViewHolder视图回收、创建
            recycler.recycleView(view);
        }
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }
}
