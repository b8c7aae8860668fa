/*
 * An edit field that takes over drawing of its own hint. The hint captured at construction is
 * removed from the normal hint slot and painted in onDraw while the text is empty. It is
 * right-aligned at the inner right edge, vertically centred and drawn in the hint colour for the
 * current state.
 */
package com.miritor.passionet.social.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.miritor.passionet.social.SocialResources;

public class FixedCursorEditText extends AppCompatEditText {

    private CharSequence hintText;
    private Paint hintPaint;
    private int hintColor;

    public FixedCursorEditText(Context context) {
        this(context, null);
    }

    public FixedCursorEditText(Context context, AttributeSet attrs) {
        this(context, attrs, SocialResources.attr.editTextStyle);
    }

    public FixedCursorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHintPaint(context, attrs, defStyleAttr);
    }

    /**
     * Runs once from the constructor, so only a hint from XML or the style is captured. A later
     * setHint goes to the normal hint, and a later text size change does not reach hintPaint.
     */
    private void initHintPaint(Context context, AttributeSet attrs, int defStyleAttr) {
        hintText = getHint();
        setHint("");

        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        hintPaint.setTextSize(getTextSize());
        hintPaint.setTextAlign(Paint.Align.RIGHT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (TextUtils.isEmpty(hintText) || !TextUtils.isEmpty(getText())) {
            return;
        }

        canvas.save();

        ColorStateList textColor = getHintTextColors();
        if (null != textColor) {
            // Re-read on every draw so focus or enabled changes recolour the hint, and the paint
            // is only updated when the colour differs.
            int hColor = textColor.getColorForState(getDrawableState(), 0);
            if (hColor != hintColor) {
                hintColor = hColor;
                hintPaint.setColor(hintColor);
            }
        }

        Paint.FontMetricsInt fontMetrics = hintPaint.getFontMetricsInt();
        // Example: height 100, top -30, bottom 8 gives (100 - 8 - 30) / 2 + 30 = 61 as the
        // baseline, centring the glyph box.
        int centerY = (getHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

        // With right alignment the text ends at x, and adding scrollX keeps it at the visible
        // right edge when content scrolls.
        int x = getWidth() - getPaddingRight() + getScrollX();

        canvas.drawText(hintText, 0, hintText.length(), x, centerY, hintPaint);

        canvas.restore();
    }
}
