// Stand-in for the project's UI kit class com.netease.nim.uikit.data.utils.MyLinkMovementMethod: link clicks in message text, with long presses on a LongClickableSpan going to its onLongClick.
package com.netease.nim.uikit.data.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class MyLinkMovementMethod extends LinkMovementMethod {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingLongPress;
    private boolean longPressed;

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            final LongClickableSpan[] spans = spansAt(widget, buffer, event);
            longPressed = false;
            if (spans.length > 0) {
                pendingLongPress = new Runnable() {
                    @Override
                    public void run() {
                        longPressed = true;
                        spans[0].onLongClick(widget);
                    }
                };
                handler.postDelayed(pendingLongPress, ViewConfiguration.getLongPressTimeout());
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pendingLongPress != null) {
                handler.removeCallbacks(pendingLongPress);
                pendingLongPress = null;
            }
            if (longPressed) {
                longPressed = false;
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private static LongClickableSpan[] spansAt(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return new LongClickableSpan[0];
        }
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        return buffer.getSpans(offset, offset, LongClickableSpan.class);
    }
}
