/*
 * A GridLayoutManager that sizes its RecyclerView to its content. onMeasure measures an item view
 * for each adapter position and adds one item extent per row when vertical or per column when
 * horizontal. The cross-axis size is taken from the first measurement. An EXACTLY spec replaces
 * the computed size on that axis.
 */
package com.miritor.passionet.social.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean
            reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        int measureWidth = 0;
        int measureHeight = 0;

        // Rows are counted by i % spanCount == 0. With 7 items and 3 spans, i = 0, 3 and 6 each
        // add one item height, so vertical orientation sums three rows.
        int count = getItemCount();
        int spanCount = getSpanCount();
        for (int i = 0; i < count; i++) {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i,
                    View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    itemSize);
            // Every row or column is taken to be as large as one measured item.
            if (getOrientation() == GridLayoutManager.HORIZONTAL) {
                if (i % spanCount == 0) {
                    measureWidth += itemSize[0];
                }
                if (i == 0) {
                    measureHeight = itemSize[1];
                }
            } else {
                if (i % spanCount == 0) {
                    measureHeight += itemSize[1];
                }
                if (i == 0) {
                    measureWidth = itemSize[0];
                }
            }
        }

        // Only EXACTLY replaces the computed size. AT_MOST and UNSPECIFIED keep the summed content
        // size, even past an AT_MOST limit.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                measureWidth = width;
                break;
            default:
                break;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                measureHeight = height;
                break;
            default:
                break;
        }

        // With zero items both sizes stay 0 unless the spec on that axis is EXACTLY.
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Scratch buffer reused across calls, with width in [0] and height in [1]. After an early
     * return or a caught exception it still holds the previous values, which the loop adds again.
     */
    private int[] itemSize = new int[2];

    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int
            heightSpec, int[] measureSize) {
        try {
            if (position >= getItemCount()) {
                return;
            }

            View view = recycler.getViewForPosition(0);
            if (null == view) {
                return;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                    .getLayoutParams();
            // Parent padding and the item's own layout params set the child specs, the same way
            // ViewGroup measures ordinary children.
            view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(),
                    params.width), ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() +
                    getPaddingBottom(),
                    params.height));

            // Margins are included so the sums reflect the space items occupy with their margins.
            int width = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            measureSize[0] = width;
            int height = (view.getMeasuredHeight() + params.bottomMargin);
            height = height + params.topMargin;
            measureSize[1] = height;

            // Returns the measured view to the recycler so later layout can reuse it.
            recycler.recycleView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
