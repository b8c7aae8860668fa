/*
 * Draws a ring progress indicator: a full grey circle as the track, with a blue round-capped arc
 * over it that starts at the top and sweeps progress/max of 360 degrees. setMax and setProgress
 * store clamped values and invalidate, and onDraw recomputes the oval from the current size on
 * every draw. Progress is clamped against the max current at that moment and is not re-clamped
 * when setMax runs later, so set the max first.
 */
package com.miritor.passionet.commonsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing progress out of max: a grey track with a blue arc from the top, clockwise.
 */
public class CircleProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 4 dp converted to pixels and is shared by both paints, so the arc lies
        // exactly over the track.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0xFFE5E5E5);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        // Only the progress arc has round caps, so its ends are rounded while the track stays a
        // closed ring.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF3A8EF6);
    }

    public void setMax(int max) {
        // A negative max becomes 0, which onDraw treats as drawing no progress arc.
        this.max = Math.max(0, max);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    /**
     * The progress, kept within 0..max.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the oval is inset by half the stroke; without the
        // inset the outer half of the ring would be clipped at the view edges.
        float half = trackPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        if (max > 0 && progress > 0) {
            // Android angles run clockwise from 3 o'clock, so -90 is the top. Example: progress 25
            // and max 100 give a sweep of 90, a quarter arc from the top to 3 o'clock.
            canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
        }
    }
}
