/*
 * Draws an N×N grid of circles and records the cells a finger drags across as a gesture password;
 * N comes from the singleSideGridNumber attribute and is at least 3. Touch events push each newly
 * hit cell onto a linked stack kept in head. onDraw paints each cell by its state and joins the
 * stack with lines that end at the last touch point. On finger up, finishGesture builds a
 * zero-padded index string for the listener. The head chain and lastTouch stay set until
 * resetRunnable runs after verifyDelayMillis, so new gestures are refused until then; markError
 * first repaints the chain in error colors, and clearLock resets at once.
 */
package com.miritor.passionet.commonsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.miritor.passionet.commonsdk.R;

import skin.support.content.res.SkinCompatResources;

/**
 * 手势密码锁.
 */
public class GestureLockView extends View {
    /**
     * 默认的锁格个数.
     */
    private static final int DEFAULT_GRID_NUMBER = 3;
    /**
     * 默认内部圆点尺寸，dp.
     */
    private static final int DEFAULT_INNER_RADIUS_DP = 10;
    /**
     * 默认圆点正常状态的颜色.
     */
    @ColorInt
    private static final int DEFAULT_INNER_NORMAL_COLOR = 0x00000000;
    /**
     * 默认被上的圆点选中状态的颜色.
     */
    @ColorInt
    private static final int DEFAULT_INNER_CHECKED_COLOR = 0xff77aafd;
    /**
     * 默认被上的圆点错误状态的颜色.
     */
    @ColorInt
    private static final int DEFAULT_INNER_ERROR_COLOR = 0xffff4848;
    /**
     * 默认外圈圆环尺寸，dp.
     */
    private static final int DEFAULT_OUTSIDE_RADIUS_DP = 32;
    /**
     * 默认圆环正常状态的颜色.
     */
    @ColorInt
    private static final int DEFAULT_OUTSIDE_NORMAL_COLOR = 0xffcccccc;
    /**
     * 默认圆环被选中状态的颜色.
     */
    @ColorInt
    private static final int DEFAULT_OUTSIDE_CHECKED_COLOR = 0xffe4eeff;
    /**
     * 默认圆环错误状态的颜色.
     */
    @ColorInt
    private static final int DEFAULT_OUTSIDE_ERROR_COLOR = 0xffffeaee;
    /**
     * 默认各个圆点之间的距离，dp.
     */
    private static final int DEFAULT_GRID_SPACE_DP = 40;
    /**
     * 默认显示手势坐标错误后延时，毫秒.
     */
    private static final long DEFAULT_VERIFY_DELAY_MILLIS = 1000;

    /**
     * 格子正常形态.
     */
    private static final int STATE_NORMAL = 0;
    /**
     * 格子选中形态.
     */
    private static final int STATE_CHECKED = 1;
    /**
     * 格子错误形态.
     */
    private static final int STATE_ERROR = 2;

    /**
     * 每条'边'需要的方格个数.
     */
    private int sideGridNumber;
    /**
     * Radius of the filled dot, radius of the ring (also the hit radius in findCellAt), and a
     * spacing used only to compute the wrap-content size, all in pixels.
     */
    private int innerRadius;
    private int outsideRadius;
    private int gridSpaceSize;

    /**
     * Fill paints for the dot in each of the three cell states, chosen in drawCells.
     */
    private Paint innerNormalPaint;
    private Paint innerCheckedPaint;
    private Paint innerErrorPaint;

    /**
     * Ring paints per state; only the normal one is set to STROKE, so checked and error rings are
     * drawn filled.
     */
    private Paint outsideNormalPaint;
    private Paint outsideCheckedPaint;
    private Paint outsideErrorPaint;

    /**
     * Segment paints; each segment takes its color from the state of its newer cell.
     */
    private Paint linePaint;
    private Paint lineErrorPaint;

    /**
     * Grid indexed [row][column], created once in the constructor; onMeasure fills in the centers.
     */
    private Cell[][] cells;
    // 这是一个栈，用于保存手势绕过的格子.
    private Cell head;
    /* 保存最后一次的触摸点坐标 */
    private float[] lastTouch;

    /**
     * Delay before resetRunnable clears the lock, used both after a finished gesture and after the
     * error display.
     */
    private long verifyDelayMillis;

    /**
     * The only message the handler reacts to; sent by markError.
     */
    private static final int MSG_RESET_LOCK = 0xa1;

    /**
     * Handler created on the thread that builds the view, so the error and reset steps run on that
     * thread's queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESET_LOCK) {
                //标记成错误形态.
                Cell cell = head;
                // Walks the whole chain from the newest cell, so every cell of the gesture, and
                // each line drawn from it, shows the error colors.
                while (cell != null) {
                    cell.state = STATE_ERROR;
                    cell = cell.next;
                }
                invalidate();
                // The error colors stay visible for verifyDelayMillis, then the lock resets.
                postDelayed(resetRunnable, verifyDelayMillis);
            }
        }
    };

    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            Cell cell = head;
            Cell next;
            // Saves next before unlinking each cell, so no old chain survives into the next
            // gesture and findCellAt can pick these cells again once they are normal.
            while (cell != null) {
                next = cell.next;
                cell.state = STATE_NORMAL;
                cell.next = null;
                cell = next;
            }
            // Clearing head lets ACTION_DOWN start a new gesture; clearing lastTouch stops
            // drawLines.
            head = null;
            lastTouch = null;
            invalidate();
        }
    };

    /**
     * One grid point: its center, its row-major index, its state, and next, which links to the
     * cell visited before it while it is part of the gesture stack.
     */
    private class Cell {
        float x;
        float y;
        int index;
        int state = STATE_NORMAL;
        Cell next;

        Cell(float x, float y, int index) {
            this.x = x;
            this.y = y;
            this.index = index;
        }

        Cell(int index) {
            this.index = index;
        }
    }

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        //获取可配置属性
        TypedArray array = getContext().obtainStyledAttributes(attrs,
                R.styleable.GestureLockView, 0, 0);
        // Grids smaller than 3 per side are raised to 3.
        sideGridNumber = array.getInt(R.styleable.GestureLockView_singleSideGridNumber, DEFAULT_GRID_NUMBER);
        if (sideGridNumber < 3) {
            sideGridNumber = 3;
        }
        innerRadius = array.getDimensionPixelOffset(R.styleable.GestureLockView_innerRadius,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, DEFAULT_INNER_RADIUS_DP, metrics));
        int innerNormalColor = array.getColor(R.styleable.GestureLockView_innerNormalColor, DEFAULT_INNER_NORMAL_COLOR);
        // Checked colors are read as resource ids and resolved through the skin library so they
        // follow the current skin; an id of 0 means the attribute is absent, and the default color
        // is used.
        int innerCheckedColor = array.getResourceId(R.styleable.GestureLockView_innerCheckedColor, 0);
        int innerErrorColor = array.getColor(R.styleable.GestureLockView_innerCheckErrorColor, DEFAULT_INNER_ERROR_COLOR);

        outsideRadius = array.getDimensionPixelOffset(R.styleable.GestureLockView_outsideRadius,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, DEFAULT_OUTSIDE_RADIUS_DP, metrics));
        int outsideNormalColor = array.getColor(R.styleable.GestureLockView_outsideNormalColor, DEFAULT_OUTSIDE_NORMAL_COLOR);
        int outsideCheckedColor = array.getResourceId(R.styleable.GestureLockView_outsideCheckedColor, 0);
        int outsideErrorColor = array.getColor(R.styleable.GestureLockView_outsideCheckErrorColor, DEFAULT_OUTSIDE_ERROR_COLOR);

        gridSpaceSize = array.getDimensionPixelOffset(R.styleable.GestureLockView_gridSpaceSize,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, DEFAULT_GRID_SPACE_DP, metrics));
        // Line width defaults to a third of the dot radius, so a 30px dot gives 10px lines.
        int lineWidth = array.getDimensionPixelOffset(R.styleable.GestureLockView_lineWidth, (int) (innerRadius / 3));
        array.recycle();

        innerNormalPaint = new Paint();
        innerNormalPaint.setAntiAlias(true);
        innerNormalPaint.setColor(innerNormalColor);

        innerCheckedPaint = new Paint();
        innerCheckedPaint.setAntiAlias(true);
        innerCheckedPaint.setColor(innerCheckedColor != 0
                ? SkinCompatResources.getColor(context, innerCheckedColor) : DEFAULT_INNER_CHECKED_COLOR);

        innerErrorPaint = new Paint();
        innerErrorPaint.setAntiAlias(true);
        innerErrorPaint.setColor(innerErrorColor);

        outsideNormalPaint = new Paint();
        outsideNormalPaint.setAntiAlias(true);
        outsideNormalPaint.setColor(outsideNormalColor);
        outsideNormalPaint.setStyle(Paint.Style.STROKE);
        // The normal ring is a 1dp outline.
        outsideNormalPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));

        outsideCheckedPaint = new Paint();
        outsideCheckedPaint.setAntiAlias(true);
        outsideCheckedPaint.setColor(outsideCheckedColor != 0
                ? SkinCompatResources.getColor(context, outsideCheckedColor) : DEFAULT_OUTSIDE_CHECKED_COLOR);

        outsideErrorPaint = new Paint();
        outsideErrorPaint.setAntiAlias(true);
        outsideErrorPaint.setColor(outsideErrorColor);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);
        // Lines use the same color as checked dots.
        linePaint.setColor(innerCheckedColor != 0
                ? SkinCompatResources.getColor(context, innerCheckedColor) : DEFAULT_INNER_CHECKED_COLOR);

        lineErrorPaint = new Paint();
        lineErrorPaint.setAntiAlias(true);
        lineErrorPaint.setStrokeWidth(lineWidth);
        lineErrorPaint.setColor(innerErrorColor);

        verifyDelayMillis = DEFAULT_VERIFY_DELAY_MILLIS;

        // Row-major indices: on a 3×3 grid, row 1 column 2 gets 3*1+2 = 5, and the whole grid runs
        // from 0 to 8.
        cells = new Cell[sideGridNumber][sideGridNumber];
        for (int row = 0; row < sideGridNumber; row++) {
            for (int column = 0; column < sideGridNumber; column++) {
                Cell cell = new Cell(sideGridNumber * row + column);
                cells[row][column] = cell;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Wrap-content size is N ring diameters plus N gaps per side; with the defaults at density
        // 1 this is 3*(64+40) = 312px.
        int size = (int) (sideGridNumber * (outsideRadius * 2 + gridSpaceSize));

        int w = widthSpecSize;
        int h = heightSpecSize;
        // EXACTLY sizes are kept; AT_MOST and UNSPECIFIED both take the computed size without
        // clamping it to the spec size.
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            w = size;
        }
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            h = size;
        }
        setMeasuredDimension(w, h);

        // Cells are laid out in a square of the smaller side, anchored at the top-left, so a wider
        // view leaves empty space on the right.
        int availableSize = w;
        if (h < availableSize) {
            availableSize = h;
        }

        for (int row = 0; row < sideGridNumber; row++) {
            for (int column = 0; column < sideGridNumber; column++) {
                // Each center sits in the middle of its slot: for availableSize 300 and N 3 the
                // slots are 100 wide and the centers fall at 50, 150 and 250.
                float x = (float) availableSize / sideGridNumber * (column + 0.5f);
                float y = (float) availableSize / sideGridNumber * (row + 0.5f);
                Cell cell = cells[row][column];
                cell.x = x;
                cell.y = y;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawCells(canvas);
        drawLines(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isConsumed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture can start only after the previous one has been reset; until then
                // head is set and DOWN returns false, so the rest of that touch sequence is not
                // delivered here.
                if (head == null) {
                    Cell cell = findCellAt(event.getX(), event.getY());
                    if (cell != null) {
                        cell.state = STATE_CHECKED;
                        head = cell;
                        invalidate();
                        return true;
                    }
                    // A DOWN outside every ring falls through to the default handling and starts
                    // no gesture.
                    break;
                }
                return isConsumed;
            case MotionEvent.ACTION_MOVE:
                if (head != null) {
                    // findCellAt returns only cells that are still normal, so each cell joins the
                    // stack at most once per gesture.
                    Cell cell = findCellAt(event.getX(), event.getY());
                    if (cell != null) {
                        cell.state = STATE_CHECKED;
                        // Pushes the new cell on top, so head is the cell reached most recently.
                        cell.next = head;
                        head = cell;
                    }
                    if (lastTouch == null) {
                        lastTouch = new float[2];
                    }
                    // The finger position is kept even when no cell is hit, so the trailing line
                    // follows the finger.
                    lastTouch[0] = event.getX();
                    lastTouch[1] = event.getY();
                    invalidate();
                    isConsumed = true;
                }
                return isConsumed;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (head != null) {
                    // head and lastTouch are not cleared here; the drawn gesture stays on screen
                    // until resetRunnable runs.
                    finishGesture();
                    isConsumed = true;
                }
                return isConsumed;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    private void drawCells(Canvas canvas) {
        for (int row = 0; row < sideGridNumber; row++) {
            for (int column = 0; column < sideGridNumber; column++) {
                Cell cell = cells[row][column];
                if (cell.state == STATE_NORMAL) {
                    canvas.drawCircle(cell.x, cell.y, outsideRadius, outsideNormalPaint);
                    canvas.drawCircle(cell.x, cell.y, innerRadius, innerNormalPaint);
                } else if (cell.state == STATE_CHECKED) {
                    canvas.drawCircle(cell.x, cell.y, outsideRadius, outsideCheckedPaint);
                    canvas.drawCircle(cell.x, cell.y, innerRadius, innerCheckedPaint);
                } else if (cell.state == STATE_ERROR) {
                    canvas.drawCircle(cell.x, cell.y, outsideRadius, outsideErrorPaint);
                    canvas.drawCircle(cell.x, cell.y, innerRadius, innerErrorPaint);
                }
            }
        }
    }

    private void drawLines(Canvas canvas) {
        // No lines are drawn before the first MOVE, because only MOVE sets lastTouch.
        if (head == null || lastTouch == null) {
            return;
        }
        // Walks the stack from the newest cell, first to the finger and then from each cell back
        // to the one before it; a segment uses the error paint whenever its newer cell is not
        // checked.
        Cell cell = head;
        float[] touch = lastTouch;
        //绘制手指当前位置和第一个点的线
        if (STATE_CHECKED == cell.state) {
            canvas.drawLine(cell.x, cell.y, touch[0], touch[1], linePaint);
        } else {
            canvas.drawLine(cell.x, cell.y, touch[0], touch[1], lineErrorPaint);
        }

        //绘制之后的各点连线
        while (cell.next != null) {
            Cell pre = cell;
            cell = cell.next;
            if (STATE_CHECKED == pre.state) {
                canvas.drawLine(cell.x, cell.y, pre.x, pre.y, linePaint);
            } else {
                canvas.drawLine(cell.x, cell.y, pre.x, pre.y, lineErrorPaint);
            }
        }
    }

    /**
     * Scans the grid and returns the first normal cell whose center lies within outsideRadius of
     * the point, or null; cells already in the gesture are skipped.
     */
    private Cell findCellAt(float x, float y) {
        for (int row = 0; row < sideGridNumber; row++) {
            for (int column = 0; column < sideGridNumber; column++) {
                Cell cell = cells[row][column];
                if (cell.state != STATE_NORMAL) {
                    continue;
                }
                float dx = Math.abs(x - cell.x);
                float dy = Math.abs(y - cell.y);
                if (Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)) <= outsideRadius) {
                    return cell;
                }
            }
        }
        return null;
    }

    private void finishGesture() {
        //得到手势密码的位置标识，每个下标按格子总数的位数补零表示，至少使用2个字符
        StringBuffer sb = new StringBuffer();
        // Runs only when head is non-null. It walks the stack from newest to oldest and inserts
        // each index at the front, so the string lists cells in the order they were touched.
        Cell pre = head;
        // Pad width is the digit count of N², with a minimum of 2: a 3×3 grid gives "9", so width
        // 2, and the path 0→4→8 becomes "000408"; a 10×10 grid gives "100", so width 3.
        String zero = String.valueOf((int) Math.pow(sideGridNumber, 2));
        int length = zero.length() > 1 ? zero.length() : 2;
        int count = 0;
        do {
            count++;
            sb.insert(0, formatCellIndex(pre.index, length));
            pre = pre.next;
        } while (pre != null);
        if (handler != null) {
            // The reset is scheduled before the listener runs, so a listener that calls markError
            // or clearLock removes it and replaces it.
            handler.postDelayed(resetRunnable, verifyDelayMillis);
        }
        if (listener != null) {
            listener.onGestureFinished(sb.toString(), count);
        }
    }

    /**
     * Left-pads the decimal index with zeros up to length; an index that is already as long or
     * longer comes back unchanged, e.g. index 7 at length 3 gives "007".
     */
    private String formatCellIndex(int index, int length) {
        int indexLength = String.valueOf(index).length();
        int diff = length - indexLength;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < diff; i++) {
            sb.append("0");
        }
        return sb.append(index).toString();
    }

    /**
     * Applies to resets scheduled after this call; a delay that is already posted keeps its old
     * value.
     */
    public void setVerifyDelayMillis(long verifyDelayMillis) {
        this.verifyDelayMillis = verifyDelayMillis;
    }

    /**
     * Cancels a pending reset and shows the current head chain in error colors; the lock then
     * resets after verifyDelayMillis.
     */
    public void markError() {
        if (handler != null) {
            handler.removeCallbacks(resetRunnable);
            handler.sendEmptyMessage(MSG_RESET_LOCK);
        }
    }

    /**
     * Cancels any pending reset and runs the reset on the next pass of the handler's queue rather
     * than immediately.
     */
    public void clearLock() {
        if (handler != null) {
            handler.removeCallbacks(resetRunnable);
            handler.post(resetRunnable);
        }
    }

    /**
     * Receives each finished gesture; when null, the result is dropped.
     */
    private OnGestureLockListener listener;

    public void setOnGestureLockListener(OnGestureLockListener listener) {
        this.listener = listener;
    }

    /**
     * 手势密码锁的回调事件
     */
    public interface OnGestureLockListener {

        /**
         * 手势完成.
         *
         * @param password 手势经过的格子下标组成的密码
         * @param length   手势经过的格子数
         */
        void onGestureFinished(String password, int length);
    }
}
