/*
 * Vertical side index bar that draws a column of labels and reports the label under the finger.
 * setIndexes stores the labels and requests layout. onMeasure sizes the view from the widest and
 * tallest label, then splits the inner height evenly into one y range per label, kept in
 * indexRects. onDraw and onTouchEvent both read those ranges, so neither draws nor responds until
 * a measure pass follows setIndexes. The "search" label is drawn as a bitmap icon when one is
 * configured, and every other label is drawn as centered text. Touch down and move map y to a
 * label, redraw, and pass the label to the listener.
 */
package com.miritor.passionet.commonsdk.widget.indexeslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.miritor.passionet.commonsdk.AppResources;

import java.util.List;

public class IndexesView extends View {
    /**
     * 搜索索引
     */
    public static final String SEARCH_INDEX = "search";

    /**
     * The search icon defaults to 9 dp, and label text defaults to 12 sp.
     */
    private static final int DEFAULT_SEARCH_SIZE = 9;
    private static final int DEFAULT_TEXT_SIZE = 12;
    @ColorInt
    private static final int DEFAULT_TEXT_COLOR = 0xFFAAAAAA;

    private List<String> indexes;
    private Paint textPaint;
    private Drawable searchDrawable;
    private Paint searchPaint;
    private int searchSize;
    /**
     * Maps each label to its {top, bottom} pixel range and is rebuilt on every measure. Because it
     * is keyed by label text, duplicate labels share a single range, the one built last.
     */
    private ArrayMap<String, float[]> indexRects;

    /**
     * Position in indexes of the label last touched, or -1 when none.
     */
    private int selectedIndex = -1;
    private OnIndexChosenListener onIndexChosenListener;

    public IndexesView(Context context) {
        this(context, null);
    }

    public IndexesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.IndexesView);
        int textSize = typedArray.getDimensionPixelOffset(
                AppResources.Styleable.IndexesView_indexTextSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE, metrics));
        int textColor = typedArray.getColor(
                AppResources.Styleable.IndexesView_indexTextColor,
                DEFAULT_TEXT_COLOR);
        searchDrawable = typedArray.getDrawable(AppResources.Styleable.IndexesView_indexSearchSrc);
        // searchSize and searchPaint are set only when a search drawable is given; onDraw checks
        // the drawable first, so they are never used unset.
        if (searchDrawable != null) {
            searchSize = typedArray.getDimensionPixelOffset(
                    AppResources.Styleable.IndexesView_indexSearchSize,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SEARCH_SIZE, metrics));
            searchPaint = new Paint();
        }

        // The TypedArray is recycled only after every attribute has been read.
        typedArray.recycle();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without labels, the default measure applies and indexRects stays null, so drawing and
        // touch do nothing.
        if (indexes == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        List<String> indexes = this.indexes;
        int[] maxIndexSize = measureIndexes(indexes);

        int w = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // Wrap-content width is the widest label, e.g. 10 px plus padding.
            w = maxIndexSize[0] + getPaddingStart() + getPaddingEnd();
        }

        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Wrap-content height stacks the tallest label once per entry, for example 16 px times
            // 27 labels gives 432 px plus padding.
            h = maxIndexSize[1] * indexes.size() + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(w, h);

        ArrayMap<String, float[]> indexRects = new ArrayMap<>();
        // For example, a height of 540 with 10 px padding top and bottom and 26 labels gives 20 px
        // per slot. Label 2 spans 51 to 70 and label 1 ends at 50; the +1 leaves a sub-pixel gap
        // between slots where findIndexAt finds nothing.
        float itemHeight = (float) (h - getPaddingTop() - getPaddingBottom()) / indexes.size();
        for (int i = 0; i < indexes.size(); i++) {
            String index = indexes.get(i);
            indexRects.put(index, new float[]{i * itemHeight + 1 + getPaddingTop(), (i + 1) * itemHeight + getPaddingTop()});
        }
        this.indexRects = indexRects;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (indexes == null || indexRects == null) return;

        List<String> indexes = this.indexes;
        ArrayMap<String, float[]> indexRects = this.indexRects;
        int xStart = getPaddingStart(), xEnd = getMeasuredWidth() - getPaddingEnd();
        for (String index : indexes) {
            float[] yRange = indexRects.get(index);
            // When no search drawable is configured, the search slot stays blank.
            if (SEARCH_INDEX.equals(index)) {
                if (searchDrawable != null) {
                    drawSearchIcon(searchDrawable, searchSize, searchSize,
                            xStart, xEnd, yRange[0], yRange[1], canvas, searchPaint);
                }
            } else {
                drawIndexText(index, xStart, xEnd, yRange[0], yRange[1], canvas, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexes == null || indexRects == null) return false;

        List<String> indexes = this.indexes;
        ArrayMap<String, float[]> indexRects = this.indexRects;
        // Only down and move update the selection, so an up or cancel event reuses the last label,
        // redraws and notifies the listener again with it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedIndex = findIndexAt(event.getY(), indexes, indexRects);
                break;
            case MotionEvent.ACTION_MOVE:
                selectedIndex = findIndexAt(event.getY(), indexes, indexRects);
                break;
        }

        // Touching outside every range, including the slot gaps, clears the selection and returns
        // false.
        if (selectedIndex == -1) return false;

        invalidate();
        if (onIndexChosenListener != null) {
            onIndexChosenListener.onIndexChosen(indexes.get(selectedIndex));
        }

        return true;
    }

    /**
     * 测量索引数据的尺寸
     */
    private int[] measureIndexes(List<String> indexes) {
        int[] sizes = new int[2];
        for (String index : indexes) {
            // Adding 1 makes up for the fraction dropped by the int cast.
            int textWidth = (int) textPaint.measureText(index) + 1;

            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // The paint never changes inside this loop, so every label gets the same height:
            // bottom minus top plus leading.
            int indexHeight = fontMetrics.bottom - fontMetrics.top + fontMetrics.leading;
            if (textWidth > sizes[0]) sizes[0] = textWidth;
            if (indexHeight > sizes[1]) sizes[1] = indexHeight;
        }
        return sizes;
    }

    /**
     * 绘制搜索图标
     */
    private void drawSearchIcon(Drawable drawable, int iconWidth, int iconHeight,
                                float xStart, float xEnd, float yStart, float yEnd,
                                Canvas canvas, Paint paint) {
        // Centers the icon in its slot. For example, with a slot from 0 to 30 and a 9 px icon, (30
        // - 0 - 9) / 2 = 10.5, which truncates to a left of 10.
        final int left = (int) ((xEnd - xStart - iconWidth) / 2 + xStart);
        int top = (int) ((yEnd - yStart - iconHeight) / 2 + yStart);
        Rect rect = new Rect(left, top, left + iconWidth, top + iconHeight);

        // The search drawable must be a BitmapDrawable, or this cast throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        canvas.drawBitmap(bitmap, null, rect, paint);
    }

    /**
     * 绘制索引文字
     */
    private void drawIndexText(String index, float xStart, float xEnd, float yStart, float yEnd,
                               Canvas canvas, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(index, 0, index.length(), bounds);

        float textWidth = paint.measureText(index);
        float left = (xEnd - xStart - textWidth) / 2 + xStart;

        // bounds.height() minus bounds.bottom is the glyph part above the baseline, and this part
        // is centered in the slot. For example, in a slot from 51 to 70 with bounds top -9 and
        // bottom 0, (19 - 9) / 2 = 5, giving a baseline at 65 and a glyph spanning 56 to 65.
        float baseline = yEnd - ((yEnd - yStart - (bounds.height() - bounds.bottom)) / 2);
        canvas.drawText(index, left, baseline, paint);
    }

    /**
     * 判断点索引
     */
    private int findIndexAt(float y, List<String> indexes, ArrayMap<String, float[]> indexRects) {
        // The first range containing y wins, and both ends are inclusive.
        for (int i = 0; i < indexes.size(); i++) {
            float[] yRange = indexRects.get(indexes.get(i));
            if (y >= yRange[0] && y <= yRange[1]) return i;
        }
        return -1;
    }

    /**
     * set indexes
     */
    public void setIndexes(@NonNull @Size(min = 1) List<String> indexes) {
        // The list is kept by reference. Ranges and selection are cleared, and requestLayout lets
        // onMeasure rebuild the ranges; until then draw and touch are ignored.
        this.indexes = indexes;
        indexRects = null;
        selectedIndex = -1;
        requestLayout();
    }

    /**
     * 设置索引改变的监听
     */
    public void setOnIndexChosenListener(OnIndexChosenListener onIndexChosenListener) {
        this.onIndexChosenListener = onIndexChosenListener;
    }

    /**
     * Receives the touched label text, including "search" for the search entry.
     */
    public interface OnIndexChosenListener {
        /**
         * 索引
         */
        void onIndexChosen(String index);
    }
}
