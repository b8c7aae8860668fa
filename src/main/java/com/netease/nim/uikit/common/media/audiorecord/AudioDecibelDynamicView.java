/*
 * Draws a row of vertical bars whose heights scroll with a live decibel reading. Each measure pass
 * runs init, which lays out bar x positions from right to left, picks a baseline y from gravity,
 * and derives how many height levels fit. The worker thread in dynamicRunnable polls the
 * registered DecibelReceiver every 150 ms. It turns each reading into a height, pushes it at index
 * 0 of decibelHeight (the rightmost bar) while dropping the oldest, and posts invalidate to the
 * handler. onDraw copies the list under the view's lock and draws one line per bar, so mutations
 * of the list by the worker and by init or start/stop also lock on the view instance. startDynamic
 * does nothing until a receiver has been registered.
 */
package com.netease.nim.uikit.common.media.audiorecord;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.netease.nim.uikit.R;

import java.util.ArrayList;

public class AudioDecibelDynamicView extends View {

    //分贝宽度
    private int decibelWidth;
    //分贝换算比例
    private int decibelPre;
    //每级分贝的高度
    private int decibelPerHeight;
    //分贝颜色
    @ColorInt
    private int decibelColor;
    //每个分贝之间的间隙大小
    private int gapWidth;
    //最大分贝倍数
    private int decibelMaxHeightScale;
    //分贝起始Y坐标
    private int decibelYCoordinate;
    //分贝的位置 1: [center, 17]  2: [top, 48] 3: [bottom, 80]
    private int gravity;

    //分贝画笔、每个分贝的高度、绘制位置
    private Paint decibelPaint;
    /**
     * Bar heights in pixels, newest first; index i is drawn at decibelXCoordinate[i], and the size
     * never exceeds that array's length.
     */
    private ArrayList<Integer> decibelHeight;
    /**
     * Center x of each bar slot; index 0 is the rightmost slot and each later index is one
     * bar-plus-gap further left.
     */
    private int[] decibelXCoordinate;

    //动态分贝刷新时间
    private static final int REFRESH_INTERVAL = 150;
    //动态开始
    private boolean dynamicRun = false;
    /**
     * Worker running dynamicRunnable; startDynamic reuses it while it is alive instead of starting
     * another.
     */
    private Thread dynamicThread;


    /**
     * Created with the constructing thread's looper, so the worker thread can get invalidate run
     * on that thread.
     */
    private Handler handler = new Handler();
    private Runnable dynamicRunnable = new Runnable() {
        @Override
        public void run() {
            final Runnable invalidateRunnable = new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            };
            // The loop lives as long as a receiver is registered; dynamicRun only decides whether
            // a sample is taken, so stopDynamic pauses sampling without ending the thread.
            while (receiver != null) {
                if (dynamicRun && decibelXCoordinate != null && decibelHeight != null) {
                    // Reading divided by decibelPre gives a level count, capped at the levels that
                    // fit; e.g. 54 / 5 gives 10 levels, and at 2 px per level that is a 20 px bar.
                    int mkX = (int)(receiver.getCurDecibel() / decibelPre);
                    mkX = mkX > decibelMaxHeightScale ? decibelMaxHeightScale : mkX;

                    int h = mkX * decibelPerHeight;
                    synchronized (AudioDecibelDynamicView.this) {
                        // Once every slot is filled, the oldest (last) height is dropped so the
                        // list stays aligned with the slot array.
                        if (decibelHeight.size() == decibelXCoordinate.length) {
                            decibelHeight.remove(decibelHeight.size() - 1);
                        }
                        // Zero or negative heights fall back to one level, so a quiet input still
                        // shows a minimum bar.
                        decibelHeight.add(0, h > 0 ? h : decibelPerHeight);
                    }

                    // invalidate must run on the view's thread, so the worker posts it rather than
                    // calling it directly.
                    if (handler != null) {
                        handler.post(invalidateRunnable);
                    }
                    try {
                        Thread.sleep(REFRESH_INTERVAL);
                    } catch (Exception e) {

                    }
                }
            }
        }
    };

    private DecibelReceiver receiver;

    public AudioDecibelDynamicView(Context context) {
        this(context, null);
    }

    public AudioDecibelDynamicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads styled attributes, defaulting to 10dp bars, 15dp gaps, 10dp per level, a divisor of
     * 10, white, and gravity 17, which onDraw treats as centered because only TOP and BOTTOM get
     * their own branches. Positions and the level cap stay unset until the first measure.
     */
    public AudioDecibelDynamicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioDecibelDynamicView, defStyleAttr, 0);

        decibelWidth = typedArray.getDimensionPixelOffset(R.styleable.AudioDecibelDynamicView_decibelWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics));
        decibelPre = typedArray.getInt(R.styleable.AudioDecibelDynamicView_decibelPre, 10);
        decibelPerHeight = typedArray.getDimensionPixelOffset(R.styleable.AudioDecibelDynamicView_decibelPerHeight, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics));
        decibelColor = typedArray.getColor(R.styleable.AudioDecibelDynamicView_decibelColor, Color.parseColor("#ffffff"));
        gapWidth = typedArray.getDimensionPixelOffset(R.styleable.AudioDecibelDynamicView_gapWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics));
        gravity = typedArray.getInt(R.styleable.AudioDecibelDynamicView_gravity, 17);
        typedArray.recycle();
    }

    /**
     * Takes the spec sizes whatever their mode, then recomputes the layout; because init clears
     * the history, every measure pass restarts the bars.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (decibelXCoordinate == null || decibelHeight == null) {
            return;
        }
        // A snapshot is drawn so the worker can keep inserting and removing while the loop runs.
        final ArrayList<Integer> decibelHeight;
        synchronized (this) {
            decibelHeight = new ArrayList<>(this.decibelHeight);
        }
        //绘制所有分贝
        int decibelNum = Math.min(decibelXCoordinate.length, decibelHeight.size());
        // The list may be shorter than the slot array right after a clear, so only the filled
        // slots are drawn.
        for (int i = 0; i < decibelNum; i++) {
            int decibelDrawX = decibelXCoordinate[i];
            int decibelDrawStartY;
            int decibelDrawEndY;
            //根据方向调整分贝的图像，设置起始Y值的位置
            if (gravity == Gravity.TOP) {
                decibelDrawStartY = decibelYCoordinate;
                decibelDrawEndY = decibelYCoordinate + decibelHeight.get(i);
            } else if (gravity == Gravity.BOTTOM) {
                decibelDrawStartY = decibelYCoordinate;
                decibelDrawEndY = decibelYCoordinate - decibelHeight.get(i);
            } else {
                decibelDrawStartY = decibelYCoordinate - decibelHeight.get(i)/ 2;
                decibelDrawEndY = decibelDrawStartY + decibelHeight.get(i);
            }

            // Each bar is a line whose stroke width is decibelWidth, so it spans decibelWidth
            // pixels centered on its x.
            canvas.drawLine(decibelDrawX, decibelDrawStartY, decibelDrawX, decibelDrawEndY, decibelPaint);
        }
    }

    /**
     * 计算分贝展示所需参数
     */
    private void init() {
        //计算view宽和高
        int viewWidth = getMeasuredWidth();
        // Runs before measurement as well (from the setters); then the measured size is 0, no
        // slots are allocated, and the next onMeasure applies the new values.
        int viewHeight = getMeasuredHeight();

        int paddingStart = getPaddingLeft();
        int paddingEnd = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int viewDrawWidth = viewWidth - paddingStart - paddingEnd;
        int viewDrawHeight = viewHeight - paddingTop - paddingBottom;
        // Example: 324 px wide with 12 px padding on each side leaves 300 px; with 10 px bars and
        // 15 px gaps that is 300 / 25 = 12 slots.
        int decibelNum = viewDrawWidth / (decibelWidth + gapWidth);

        // With no room for a bar, nothing is allocated and onDraw draws nothing.
        if (decibelNum > 0) {
            //计算每个分贝的中点x坐标
            int offsetMkX = viewWidth - (viewWidth - (decibelWidth + gapWidth) * decibelNum) / 2 - gapWidth / 2 - decibelWidth / 2;
            // Continuing the example, offsetMkX = 324 - (324 - 300) / 2 - 7 - 5 = 300, so the
            // slots sit at x = 300, 275, ... down to 25, centered across the full view width.
            decibelXCoordinate = new int[decibelNum];
            for (int i = 0; i < decibelXCoordinate.length; i++) {
                decibelXCoordinate[i] = offsetMkX - (decibelWidth + gapWidth) * i;
            }

            //根据方向求分贝Y中心坐标
            int decibelYCenter;
            if (gravity == Gravity.TOP) {
                decibelYCenter = paddingTop;
            } else if (gravity == Gravity.BOTTOM) {
                decibelYCenter = viewHeight - paddingBottom;
            } else {
                // The centered case uses half the full height, not the padded area.
                decibelYCenter = viewHeight / 2;
            }

            decibelYCoordinate = decibelYCenter;
            //计算最大分贝倍数
            decibelMaxHeightScale = viewDrawHeight / decibelPerHeight;
            if (decibelHeight == null) {
                decibelHeight = new ArrayList<>();
            } else {
                // Locked because the worker thread may be inserting into this list at the same
                // moment.
                synchronized (this) {
                    decibelHeight.clear();
                }
            }

            // The paint is rebuilt on every init, so color and width changes take effect here.
            decibelPaint = new Paint();
            decibelPaint.setAntiAlias(true);
            decibelPaint.setStyle(Paint.Style.FILL);
            decibelPaint.setStrokeWidth(decibelWidth);
            decibelPaint.setColor(decibelColor);
        }
    }

    /**
     * Each setter reruns init and redraws, which also discards the current bar history.
     */
    public void setDecibelWidth(int decibelWidth) {
        this.decibelWidth = decibelWidth;
        init();
        invalidate();
    }

    public void setDecibelPre(int decibelPre) {
        this.decibelPre = decibelPre;
        init();
        invalidate();
    }

    public void setDecibelPerHeight(int decibelPerHeight) {
        this.decibelPerHeight = decibelPerHeight;
        init();
        invalidate();
    }

    public void setDecibelColor(int decibelColor) {
        this.decibelColor = decibelColor;
        init();
        invalidate();
    }

    public void setGapWidth(int gapWidth) {
        this.gapWidth = gapWidth;
        init();
        invalidate();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        init();
        invalidate();
    }

    /**
     * Clears any old history so a new session starts from empty, and starts a worker only if none
     * is alive, so repeated calls do not stack threads.
     */
    public void startDynamic() {
        if (receiver != null) {
            dynamicRun = true;
            synchronized (this) {
                if (decibelHeight != null) decibelHeight.clear();
            }
            invalidate();
            if (dynamicThread == null || !dynamicThread.isAlive()) {
                dynamicThread = new Thread(dynamicRunnable);
                dynamicThread.start();
            }
        }
    }

    /**
     * Clearing the history makes the next draw show no bars; the worker keeps looping but stops
     * sampling.
     */
    public void stopDynamic() {
        dynamicRun = false;
        synchronized (this) {
            if (decibelHeight != null) decibelHeight.clear();
        }
        invalidate();
    }

    /**
     * 注册分贝接收接口对象
     *
     * @param decibelReceiver 分贝接收接口对象 {@link DecibelReceiver}
     */
    public void registerDecibelReceiver(DecibelReceiver decibelReceiver) {
        // Passing null ends the worker loop at its next check.
        receiver = decibelReceiver;
    }

    /**
     * getCurDecibel is called from the worker thread, not from the thread that draws the view.
     */
    public interface DecibelReceiver {
        double getCurDecibel();
    }
}
