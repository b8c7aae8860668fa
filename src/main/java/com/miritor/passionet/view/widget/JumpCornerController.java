/*
 * Creates and manages a draggable floating image button inside a RelativeLayout. attach builds the
 * button with a click listener and drag handling and adds it to the given layout. While a finger
 * drags it, the view is moved directly with layout() and kept inside the screen area below the
 * status bar. On release it is pinned by margins and animated sideways to the nearer edge, and the
 * resting position is saved in the static lastPosition. Screen size and status bar height are
 * cached in static fields shared by all instances, and the constructor resets lastPosition so a
 * new controller starts again at the default bottom-right spot.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miritor.passionet.R;

import java.lang.reflect.Field;

public class JumpCornerController {
    /**
     * Only grows: getScreenSize replaces it when a reading is larger in width or height, and
     * returns it unchanged when no reading can be made.
     */
    private static final Point screenSize = new Point();
    /**
     * -1 means not yet measured, and initScreenSize fills both fields on the first construction.
     */
    private static int screenWidth = -1;
    private static int screenHeight = -1;
    /**
     * Upper limit for the view's top while dragging. It starts at 200, which is also the value
     * getStatusBarHeight returns when no positive height can be measured.
     */
    private static int statusBarHeight = 200;
    // 第一次是默认在右下角
    private static int[] lastPosition;
    private CornerImageView cornerImage;
    private Activity activity;
    private int lastX;
    private int lastY;
    /**
     * Raw screen coordinates of ACTION_DOWN, used on ACTION_UP to tell a tap from a drag.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Returned from onTouch. After a drag, returning true on ACTION_UP keeps the view's own touch
     * handling from firing the click listener.
     */
    private boolean moved = false;

    public CornerImageView getCornerImage() {
        return cornerImage;
    }

    public JumpCornerController(Activity activity) {
        initScreenSize(activity);
        this.activity = activity;
        lastPosition = new int[]{0, 0};
    }

    public void attach(Activity root, RelativeLayout rootLayout,
                       View.OnClickListener listener, boolean isInCircleActivity) {
        // Removes the previous button and clears the field, so createCornerImage builds a new view
        // instead of returning the old one.
        rootLayout.removeView(cornerImage);
        cornerImage = null;
        cornerImage = createCornerImage(listener, isInCircleActivity);
        rootLayout.removeView(cornerImage);
        rootLayout.addView(cornerImage);
        // Keeps the button above any siblings in the layout.
        cornerImage.bringToFront();
    }

    private CornerImageView createCornerImage(View.OnClickListener listener,
                                              boolean isInCircleActivity) {
        // Reached with a null field when called from attach, because attach clears it first.
        if (this.cornerImage != null) {
            return this.cornerImage;
        }
        this.cornerImage = new CornerImageView(activity);
        this.cornerImage.setClickable(true);
        this.cornerImage.setFocusable(true);
        // The icon depends on which screen hosts the button, and setIconForState can change it
        // later.
        if (isInCircleActivity) {
            this.cornerImage.setImageResource(R.drawable.jump_to_passioncircle);
        } else {
            this.cornerImage.setImageResource(R.drawable.jump_to_passionnet);
        }

        // Placement comes from the shared lastPosition, so a new button appears where the previous
        // one came to rest.
        positionView(cornerImage);
        this.cornerImage.setOnClickListener(listener);
        setDragListener(cornerImage);
        return this.cornerImage;
    }

    private void positionView(View view) {
        int x = lastPosition[0];
        int y = lastPosition[1];
        // {0,0} means no stored position, so the view is anchored to the parent's bottom-right
        // corner with a 20 px right margin and a 218 px bottom margin. Otherwise the stored x and
        // y become left and top margins.
        if (x == 0 && y == 0) {
            RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpRight.setMargins(0, 0, 20, 218);
            lpRight.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            view.setLayoutParams(lpRight);
        } else {
            RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpRight.setMargins(x, y, 0, 0);
            view.setLayoutParams(lpRight);
        }
    }

    private void setDragListener(final ImageView view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        moved = false;
                        lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY();
                        touchDownX = lastX;
                        touchDownY = lastY;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Measured from the previous event, not from the down point, so each move
                        // applies only the latest step.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        int left = view.getLeft() + dx;
                        int top = view.getTop() + dy;
                        int right = view.getRight() + dx;
                        int bottom = view.getBottom() + dy;
                        // Example: a 100 px wide view at left 950 on a 1000 px screen moved by dx
                        // 20 gives right 1070, so right becomes 1000 and left becomes 900.
                        if (left < 0) {
                            left = 0;
                            right = left + view.getWidth();
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - view.getWidth();
                        }
                        // The top limit is the cached status bar height, and the bottom limit is
                        // the display height minus the status bar height measured at init.
                        if (top < statusBarHeight) {
                            top = statusBarHeight;
                            bottom = top + view.getHeight();
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - view.getHeight();
                        }

                        // layout() moves the view at once, but the next layout pass would put it
                        // back from its layout params, which is why ACTION_UP writes margins.
                        view.layout(left, top, right, bottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        int moveX = (int) event.getRawX() - touchDownX;
                        int moveY = (int) event.getRawY() - touchDownY;
                        int delta = 5;
                        // Up to 5 px of travel from the down point counts as a tap, and returning
                        // false then lets the normal click happen.
                        if (Math.abs(moveX) <= delta && Math.abs(moveY) <= delta) {
                            moved = false;
                        } else {
                            moved = true;
                        }
                        RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // New params without the bottom and right rules, so the view is held only
                        // by margins from its current left and top.
                        lpRight.setMargins(view.getLeft(), view.getTop(), 0, 0);
                        view.setLayoutParams(lpRight);
                        animateToEdge(view);
                        break;
                    }
                }
                return moved;
            }
        });
    }

    private void animateToEdge(final View view) {
        // Compares the view's left edge with half the current screen width. With a width of 1080,
        // left 500 snaps left and left 600 snaps right.
        if (view.getLeft() < getScreenSize(activity).x / 2) {  // 靠近屏幕左侧
            TranslateAnimation animation =
                    new TranslateAnimation(0, -view.getLeft(), 0, 0);
            animation.setDuration(300);
            animation.setRepeatCount(0);
            animation.setFillAfter(true); // 停留在最后
            animation.setRepeatMode(0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removes the filled-after transform and applies real margins at the same
                    // spot, so the view stays at the edge. lastPosition then records it for the
                    // next button.
                    view.clearAnimation();
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, view.getTop(), 0, 0);
                    view.setLayoutParams(lp);
                    view.postInvalidateOnAnimation();
                    lastPosition[0] = 0;
                    lastPosition[1] = view.getTop();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(animation);
        } else { // 靠近屏幕右侧
            // Moves the right edge onto the screen's right edge. With a width of 1080, left 700
            // and a view width of 120, the shift is 260.
            TranslateAnimation animation =
                    new TranslateAnimation(0, getScreenSize(activity).x - view.getLeft()
                            - view.getWidth(), 0, 0);
            animation.setDuration(300);
            animation.setRepeatCount(0);
            animation.setRepeatMode(0);
            animation.setFillAfter(true); // 停留在最后
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.clearAnimation();
                    RelativeLayout.LayoutParams lp = new RelativeLayout
                            .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Uses the same left value as the animation target, so the view does not jump
                    // when the animation is cleared.
                    lp.setMargins(getScreenSize(activity).x - view.getWidth(), view.getTop(), 0, 0);
                    view.setLayoutParams(lp);
                    view.postInvalidateOnAnimation();
                    lastPosition[0] = getScreenSize(activity).x - view.getWidth();
                    lastPosition[1] = view.getTop();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * Runs only while screenHeight is still -1, so the first measurement is kept for all later
     * controllers.
     */
    private void initScreenSize(Activity activity) {
        if (screenHeight < 0) {
            Point point = getScreenSize(activity);
            screenWidth = point.x;
            screenHeight = point.y - getStatusBarHeight(activity);
        }
    }

    /**
     * Returns the shared static Point itself, so its values can change on a later call. A null
     * activity or a failed reading returns the last stored size, which is (0,0) before any
     * success.
     */
    public static Point getScreenSize(Activity activity) {
        if (activity == null) {
            return screenSize;
        }
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                display.getMetrics(dm);
                int tmpW = dm.widthPixels;
                int tmpH = dm.heightPixels;
                // Skips readings in which either dimension is zero.
                if (tmpW * tmpH > 0) {
                    //只赋更大值
                    if (tmpW > screenSize.x || tmpH > screenSize.y) {
                        // Both values are replaced together. A stored 1080x1920 followed by a
                        // 1920x1080 reading becomes 1920x1080, because its width is larger.
                        screenSize.set(tmpW, tmpH);
                    }

                }
            }
        }
        return screenSize;
    }

    /**
     * Measures only while the cached value is not positive, first from the top of the decor view's
     * visible frame and then through reflection on the internal dimension resource. An exception
     * in the second step is printed and skipped. The first step casts the context to Activity.
     */
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight <= 0) {
            Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }
        if (statusBarHeight <= 0) {
            try {
                Class<?> exception = Class.forName("com.android.internal.R$dimen");
                Object object = exception.newInstance();
                Field field = exception.getField("status_bar_height");
                int temp = Integer.parseInt(field.get(object).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Falls back to 200 px when both attempts fail.
        return statusBarHeight > 0 ? statusBarHeight : 200;
    }

    /**
     * Call after other views have been added to the layout to keep the button on top; it does
     * nothing before attach.
     */
    public void raiseCorner() {
        if (cornerImage != null) {
            cornerImage.bringToFront();
        }
    }

    /**
     * State 1 shows the jump_to_passionnet icon and any other value shows jump_to_passioncircle.
     * Nothing changes before attach has created the button.
     */
    public void setIconForState(int currentState) {
        if (currentState == 1) {
            if (cornerImage != null) {
                cornerImage.setImageResource(R.drawable.jump_to_passionnet);
            }
        } else {
            if (cornerImage != null) {
                cornerImage.setImageResource(R.drawable.jump_to_passioncircle);
            }
        }
    }

}
