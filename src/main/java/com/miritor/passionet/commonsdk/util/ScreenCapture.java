/*
 * Renders a rectangle of an activity's decor view into a new ARGB_8888 bitmap that the caller
 * owns, drawing the views rather than reading the screen's pixels.
 */
package com.miritor.passionet.commonsdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws part of an activity's window into a bitmap.
 */
public class ScreenCapture {

    /**
     * The window area at (left, top) of the given size, clipped to the window; null when nothing of
     * it lies inside the window.
     */
    public static Bitmap capture(Activity activity, int left, int top, int width, int height) {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        // The decor view has no size before its first layout, so nothing can be drawn yet.
        if (w <= 0 || h <= 0) {
            return null;
        }
        int l = Math.max(0, left);
        int t = Math.max(0, top);
        // Clips to the window: e.g. left -50, width 200 in a 100 px window gives l 0 and cw 100.
        int cw = Math.min(left + width, w) - l;
        int ch = Math.min(top + height, h) - t;
        if (cw <= 0 || ch <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts the canvas so the clipped area's top-left corner lands at the bitmap's origin.
        canvas.translate(-l, -t);
        decor.draw(canvas);
        return bitmap;
    }
}
