/*
 * A ViewGroup that places its children left to right in rows, starting a new row when the next
 * child's width plus margins would pass the width inside the padding. onMeasure runs this wrapping
 * to find the widest row and the sum of row heights. onLayout repeats the wrapping to fill
 * lineViews, lineHeights and lineWidths, then positions each row as start, center or end aligned.
 * Right-to-left locales swap start and end. The generateLayoutParams overrides make every child
 * carry MarginLayoutParams, which both passes cast to.
 */
package com.miritor.passionet.commonsdk.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.miritor.passionet.commonsdk.AppResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FlowLayout extends ViewGroup {
    private static final String TAG = "FlowLayout";

    /**
     * Rebuilt on each onLayout call; index i in the three lists describes the same row.
     */
    protected List<List<View>> lineViews = new ArrayList<>();
    protected List<Integer> lineHeights = new ArrayList<>();
    protected List<Integer> lineWidths = new ArrayList<>();
    /**
     * The row being filled; a new list replaces it on each wrap, so rows already stored are not
     * changed afterwards.
     */
    private List<View> currentLine = new ArrayList<>();

    private int gravity;
    private static final int GRAVITY_START = -1;
    private static final int GRAVITY_CENTER = 0;
    private static final int GRAVITY_END = 1;

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, AppResources.Styleable.TagFlowLayout);
        gravity = array.getInt(AppResources.Styleable.TagFlowLayout_tag_gravity, GRAVITY_START);
        int direction = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        // In right-to-left locales, start and end trade places while center stays the same.
        if (direction == ViewCompat.LAYOUT_DIRECTION_RTL && gravity != GRAVITY_CENTER) {
            gravity = gravity == GRAVITY_START ? GRAVITY_END : GRAVITY_START;
        }

        array.recycle();
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int widthResult = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightResult = MeasureSpec.getSize(heightMeasureSpec);//实际大小
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        //记录每一行的宽度与高度
        int lineWidth = 0;
        int lineHeight = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                //如果是gone类型，不需要处理任何大小，也不需要布局，所以直接最后一个子布局是gone类型需要处理
                if (i == childCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }
            //1、测量每一个子View
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            //2、获取加上margin后的宽度和高度
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            //3、判断是否需要换行，更新width和height值
            //断定我们是否需要换行
            if (lineWidth + childWidth > widthResult - getPaddingLeft() - getPaddingRight()) {
                //新起一行，因此比较当前行的宽度
                //设置最大的宽度值
                width = Math.max(width, lineWidth);
                //加上上一行的高度
                height += lineHeight;
                //新起一行
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                //否则累加值lineWidth,同时高度高度取最大值
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            //4、如果是最后一个子View，需要再加一次
            if (i == childCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }

        // An exact spec keeps the given size; any other mode uses the content size plus padding.
        width = widthMode == MeasureSpec.EXACTLY ? widthResult : width + getPaddingLeft() + getPaddingRight();
        height = heightMode == MeasureSpec.EXACTLY ? heightResult : height + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lineViews.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();

        // The wrapping uses the width assigned at layout, so rows match onMeasure when that width
        // equals the measured width.
        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Same wrap test as onMeasure. If the first child alone is too wide, an empty row of
            // height 0 is stored before it.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                //如果需要换行
                lineHeights.add(lineHeight);
                lineViews.add(currentLine);
                lineWidths.add(lineWidth);

                //换行了重置控件宽高
                lineWidth = 0;
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;

                //对内部的子View重新初始化
                currentLine = new ArrayList<>();
            }

            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            currentLine.add(child);
        }

        // The last row is always stored, even with no visible children, in which case it is empty
        // with height 0.
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lineViews.add(currentLine);

        int startLeft = getPaddingLeft();
        int startTop = getPaddingTop();
        //可以获取每一行的内容
        int lineNum = lineViews.size();
        for (int i = 0; i < lineNum; i++) {
            currentLine = lineViews.get(i);
            lineHeight = lineHeights.get(i);
            lineWidth = lineWidths.get(i);

            // Gravity values other than start, center and end leave startLeft at its last value.
            switch (gravity) {
                case GRAVITY_START:
                    startLeft = getPaddingLeft();
                    break;
                case GRAVITY_CENTER:
                    // Example: width 300, line 200, paddings 10, so the line starts at 50.
                    startLeft = (width - getPaddingLeft() - getPaddingRight() - lineWidth) / 2 + getPaddingLeft();
                    break;
                case GRAVITY_END:
                    // Example: width 300, line 200, paddings 10, so the start is 90 and the line
                    // ends at 290. Reversing the order puts the first child at the right edge.
                    startLeft = width - lineWidth - getPaddingRight();
                    // Reversing changes the stored row list, which is safe because the next
                    // onLayout rebuilds it.
                    Collections.reverse(currentLine);
                    break;
            }

            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Each child sits inside its margins, and startLeft then moves past its whole
                // margin box.
                int lc = startLeft + lp.leftMargin;
                int tc = startTop + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                startLeft += lp.leftMargin + lp.rightMargin + child.getMeasuredWidth();
            }
            // Rows stack with no extra spacing, each as tall as its tallest child's margin box.
            startTop += lineHeight;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children from XML get MarginLayoutParams, so the casts in onMeasure and onLayout
        // succeed.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Params passed in from elsewhere are wrapped as MarginLayoutParams for the same reason.
        return new MarginLayoutParams(p);
    }
}
