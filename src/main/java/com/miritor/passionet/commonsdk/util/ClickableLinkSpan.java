/*
 * A clickable text span that paints its text in a chosen color, with no underline and no shadow,
 * and passes taps on to an optional listener. The color comes from one of two constructors: a
 * color string parsed at draw time, or an int color.
 */
package com.miritor.passionet.commonsdk.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableLinkSpan extends ClickableSpan {
    private String colorString;
    private int textColor;
    private SpanClickListener listener;

    public ClickableLinkSpan(String colorString, SpanClickListener listener) {
        this.colorString = colorString;
        this.listener = listener;
    }

    public ClickableLinkSpan(int textColor, SpanClickListener listener) {
        this.textColor = textColor;
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // A non-empty colorString always wins; after the int constructor it stays null, so
        // textColor is used instead.
        if (!TextUtils.isEmpty(colorString)) {
            ds.setColor(Color.parseColor(colorString));
        } else {
            ds.setColor(textColor);
        }
        //去掉下划线
        ds.setUnderlineText(false);
        //去掉阴影
        ds.clearShadowLayer();
    }

    @Override
    public void onClick(View widget) {
        // With no listener, a tap does nothing.
        if (listener != null) {
            listener.onSpanClick();
        }
    }

    public interface SpanClickListener {
        void onSpanClick();
    }

}
