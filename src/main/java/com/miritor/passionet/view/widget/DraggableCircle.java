/*
 * Shows a draggable 50 dp PassionCircleLayout inside a RelativeLayout, lets the user drag it
 * across the screen and, on release, animates it to the nearer left or right edge. attachTo builds
 * the view through createCircle, which sizes it with applyLayoutParams and installs the touch
 * listener from bindDragListener. On ACTION_UP that listener commits the position and calls
 * snapToEdge. When the snap animation ends it writes the edge position into the static
 * savedPosition, which the next applyLayoutParams reads, so a re-attached circle reappears where
 * it was left until another DraggableCircle is constructed. Screen size and the status-bar offset
 * are cached in static fields shared by all instances.
 */
package com.miritor.passionet.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.miritor.passionet.commonsdk.util.DensityUtils;

import java.lang.reflect.Field;

public class DraggableCircle {

    /**
     * Drag bounds in pixels; -1 means not yet measured. Because the fields are static,
     * initScreenSize fills them once per process, and screenHeight already has the value from
     * getStatusBarHeight subtracted.
     */
    private static int screenWidth = -1;

    private static int screenHeight = -1;

    /**
     * Cached status-bar height; getStatusBarHeight only measures it again when this is zero or
     * negative.
     */
    private static int statusBarHeight = 200;

    /**
     * Shared Point returned by getScreenSize; it is overwritten whenever the display reports a
     * larger width or height, and every caller receives this same mutable object.
     */
    private static final Point screenSize = new Point();

    /**
     * True when the last gesture travelled more than 5 px from its ACTION_DOWN point; the touch
     * listener returns it so that a drag is consumed and does not also fire the click listener.
     */
    private boolean moved = false;

    private PassionCircleLayout circleLayout;

    /**
     * Last snapped position as left/top margins in pixels; {0, 0} means none, so applyLayoutParams
     * falls back to the bottom-right default. It is static but is reset by every constructor.
     */
    private static int[] savedPosition;

    private Activity activity;

    /**
     * lastRaw* hold the previous event for step-by-step deltas, while downRaw* keep the
     * ACTION_DOWN point so the release can decide whether the gesture was a drag.
     */
    private int lastRawX;
    private int lastRawY;
    private int downRawX;
    private int downRawY;

    public PassionCircleLayout getCircleLayout() {
        return circleLayout;
    }

    /**
     * Measures the screen first so that the drag clamps in the touch listener have real bounds.
     */
    public DraggableCircle(Activity activity) {
        initScreenSize(activity);
        this.activity = activity;
        savedPosition = new int[]{0, 0};
    }

    /**
     * Replaces any circle already in the layout with a new one and raises it above its siblings;
     * bringCircleToFront and setCircleShown do nothing until this has run.
     */
    public void attachTo(Activity activity, RelativeLayout layout, View.OnClickListener clickListener, boolean invisible) {
        if (circleLayout != null) {
            layout.removeView(circleLayout);
        }
        circleLayout = null;
        // createCircle returns the cached view while the field is non-null, so clearing the field
        // first is what forces a new view.
        circleLayout = createCircle(clickListener, invisible);
        layout.removeView(circleLayout);
        layout.addView(circleLayout);
        circleLayout.bringToFront();
    }

    private PassionCircleLayout createCircle(View.OnClickListener clickListener, boolean invisible) {
        if (null != circleLayout) {
            return circleLayout;
        }
        circleLayout = new PassionCircleLayout(activity);
        circleLayout.setClickable(true);
        circleLayout.setFocusable(true);
        applyLayoutParams(circleLayout);
        circleLayout.setOnClickListener(clickListener);
        bindDragListener(circleLayout);
        return circleLayout;
    }

    private void applyLayoutParams(View view) {
        int x = savedPosition[0];
        int y = savedPosition[1];
        // (0, 0) acts as "no saved position".
        if (x == 0 && y == 0) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(activity, 50),
                    DensityUtils.dpToPx(activity, 50));
            // These margins are raw pixels, not dp: 20 from the right and 218 from the bottom.
            params.setMargins(0, 0, 20, 218);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            view.setLayoutParams(params);
        } else {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(activity, 50),
                    DensityUtils.dpToPx(activity, 50));
            // Restores the snapped spot as absolute left/top margins, with no alignment rules.
            params.setMargins(x, y, 0, 0);
            view.setLayoutParams(params);
        }
    }

    private void bindDragListener(PassionCircleLayout view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        moved = false;
                        downRawX = lastRawX = (int) event.getRawX();
                        downRawY = lastRawY = (int) event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Deltas are taken from the previous event, not from ACTION_DOWN, so each
                        // move shifts the view by the finger's step; for example, raw x 300 and
                        // then 312 moves it 12 px to the right.
                        int dx = (int) event.getRawX() - lastRawX;
                        int dy = (int) event.getRawY() - lastRawY;

                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;
                        // Each clamp moves the opposite edge along with it to keep the size: a
                        // left of -15 becomes left 0 with right equal to the width. Vertically,
                        // the top is held at 200 px or more and the bottom at screenHeight or
                        // less.
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        if (top < 200) {
                            top = 200;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - v.getHeight();
                        }

                        // layout() moves the view immediately, but a later layout pass would put
                        // it back at its LayoutParams position, which is why ACTION_UP writes
                        // margins.
                        v.layout(left, top, right, bottom);

                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int downUpDx = Math.abs((int) event.getRawX() - downRawX);
                        int downUpDy = Math.abs((int) event.getRawY() - downRawY);
                        // More than 5 px on either axis from the down point counts as a drag; any
                        // smaller jitter is still treated as a tap.
                        if (5 < downUpDx || 5 < downUpDy) {
                            moved = true;
                        } else {
                            moved = false;
                        }
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(activity, 50),
                                DensityUtils.dpToPx(activity, 50));
                        // Replaces the bottom-right alignment rules with absolute margins taken
                        // from the current frame.
                        params.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(params);
                        snapToEdge(v);
                        break;
                }
                // Returns false for down and move events, so the view's own touch handling still
                // sees them; on release, returning true for a drag keeps the click listener from
                // firing.
                return moved;
            }
        });
    }

    /**
     * Picks the nearer side by comparing the left edge with half the screen width, then slides
     * horizontally for 300 ms. For example, with a screen 1080 wide and a view 150 wide at left
     * 700: 700 ≥ 540, so it translates by 1080 - 700 - 150 = 230 px and ends at left 930.
     */
    private void snapToEdge(final View v) {
        if (v.getLeft() < getScreenSize(activity).x / 2) {
            TranslateAnimation animation = new TranslateAnimation(0, -v.getLeft(), 0, 0);
            animation.setDuration(300);
            animation.setRepeatCount(0);
            // fillAfter keeps the translated image in place until onAnimationEnd sets real
            // margins; without it the view would flash back to its old spot.
            animation.setFillAfter(true);
            animation.setRepeatMode(0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the animation before setting the margins keeps the translation from
                    // being applied on top of the new position.
                    v.clearAnimation();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(activity, 50),
                            DensityUtils.dpToPx(activity, 50));
                    params.setMargins(0, v.getTop(), 0, 0);
                    v.setLayoutParams(params);
                    v.postInvalidateOnAnimation();
                    // Recorded so that the next attachTo places the new circle at this edge.
                    savedPosition[0] = 0;
                    savedPosition[1] = v.getTop();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            v.startAnimation(animation);
        } else {
            TranslateAnimation animation = new TranslateAnimation(0, getScreenSize(activity).x - v.getLeft() - v.getWidth(), 0, 0);
            animation.setDuration(300);
            animation.setRepeatCount(0);
            animation.setRepeatMode(0);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.clearAnimation();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(activity, 50),
                            DensityUtils.dpToPx(activity, 50));
                    params.setMargins(getScreenSize(activity).x - v.getWidth(), v.getTop(), 0, 0);
                    v.setLayoutParams(params);
                    v.postInvalidateOnAnimation();
                    savedPosition[0] = getScreenSize(activity).x - v.getWidth();
                    savedPosition[1] = v.getTop();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            v.startAnimation(animation);
        }
    }

    /**
     * Runs only while screenHeight is still -1, so the first instance's activity sets the bounds
     * for all later ones.
     */
    private void initScreenSize(Activity activity) {
        if (screenHeight < 0) {
            Point point = getScreenSize(activity);
            screenWidth = point.x;
            // getStatusBarHeight returns 200, so on a display 1920 px tall the bottom limit for
            // dragging is 1720.
            screenHeight = point.y - getStatusBarHeight(activity);
        }
    }

    /**
     * Returns the cached Point unchanged when the activity is null, when the window service or
     * display is missing, or when the reported area is not positive; before any successful read,
     * that Point is (0, 0).
     */
    public static Point getScreenSize(Activity activity) {
        if (null == activity) {
            return screenSize;
        }
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (null != manager) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            Display defaultDisplay = manager.getDefaultDisplay();
            if (null != defaultDisplay) {
                defaultDisplay.getMetrics(outMetrics);
                int width = outMetrics.widthPixels;
                int height = outMetrics.heightPixels;
                if (0 >= width * height) {
                    return screenSize;
                }
                // Both dimensions are replaced when either one is larger than the cached value.
                if (width > screenSize.x || height > screenSize.y) {
                    screenSize.set(width, height);
                }
            }
        }
        return screenSize;
    }

    public static int getStatusBarHeight(Context context) {

        // The first attempt reads the top of the window's visible frame; the cast means the
        // context must be an Activity.
        if (statusBarHeight <= 0) {
            Rect frame = new Rect();

            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

            statusBarHeight = frame.top;
        }
        if (statusBarHeight <= 0) {
            try {
                // Fallback: reads the platform's internal status_bar_height dimen id by reflection
                // and resolves it to pixels. Any failure is printed and leaves the cached value
                // unchanged.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int id = Integer.parseInt(field.get(o).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(id);

            } catch (Exception e) {

                e.printStackTrace();

            }
        }
        //测得的值只保存在 statusBarHeight 中，始终返回 200
        return 200;
    }

    public void bringCircleToFront() {
        if (circleLayout != null) {
            circleLayout.bringToFront();
        }
    }

    /**
     * Mode 0 shows the full circle and any other mode shows the corner form.
     */
    public void setCircleShown(int mode) {
        if (mode == 0) {
            if (circleLayout != null) {
                circleLayout.showCircle();
            }
        } else {
            if (circleLayout != null) {
                circleLayout.showCorner();
            }
        }
    }
}
