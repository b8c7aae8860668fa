/*
 * On down and up events, finds a ClickableSpan under the finger in a TextView's text and fires the
 * first one on release. It records in one field whether the last down or up hit a link. Because
 * getInstance hands out one shared object, that field is shared by every TextView using it and
 * reflects only the most recent down or up on any of them. Other events reach LinkMovementMethod
 * only while the field is set.
 */
package com.miritor.passionet.circle.view.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 只处理链接点击的MovementMethod，记录最近一次触摸是否落在链接上
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static LinkTouchMovementMethod instance;

    private boolean linkTouched;

    public static LinkTouchMovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovementMethod();
        }
        return instance;
    }

    /**
     * 最近一次触摸是否被链接消费
     */
    public boolean consumeTouch() {
        // Reading does not reset the flag; it changes only on the next down or up.
        return linkTouched;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            // Converts view coordinates to layout coordinates. For example, a touch at x 50 with
            // 10 px of left padding and scrollX 0 gives 40.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            // Reset before the lookup so that a miss, or a null layout, reports that no link was
            // hit.
            linkTouched = false;
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // Using the same start and end offset finds the spans covering that character
                // position. getOffsetForHorizontal returns the nearest offset, so a touch past a
                // line's end maps to that end.
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                if (links.length != 0) {
                    linkTouched = true;
                    // The click fires on up whenever the up lands on a link, whatever the down
                    // hit; a down alone never clicks.
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                    }
                }
            }
            return linkTouched;
        }
        // Moves, cancels and other actions go to LinkMovementMethod only if the last down or up
        // hit a link; otherwise false is returned without calling it.
        return linkTouched && super.onTouchEvent(widget, buffer, event);
    }
}
