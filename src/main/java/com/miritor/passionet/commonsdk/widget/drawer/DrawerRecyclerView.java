/*
 * A RecyclerView whose items can be slid left to reveal a drawer view, with at most one item
 * tracked as open at a time. On each down event, onInterceptTouchEvent finds the item under the
 * finger and picks its drawer view by reflection over HolderField-annotated holder fields. That
 * view's parent becomes activeParent and its width becomes drawerWidth, and a different open item
 * is closed first. A horizontal move past touchSlop switches dragState to dragging, so
 * onTouchEvent scrolls activeParent by a clamped delta; on up or cancel, settleDrawer animates it
 * open or shut with the shared scroller. computeScroll advances that scroller and the per-view
 * closing scrollers, and fixes openFraction at 0 or 1 when settling ends.
 */
package com.miritor.passionet.commonsdk.widget.drawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.miritor.passionet.commonsdk.AppResources;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;

public class DrawerRecyclerView extends RecyclerView {

    /**
     * Idle means no gesture or animation, dragging means the finger moves activeParent, and
     * settling means the shared scroller moves it.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;

    private int dragState;
    private float lastTouchX;
    private float lastTouchY;
    private View activeParent;
    private View activeChild;
    /**
     * Items that lost the active role while open each get their own scroller here, so they can
     * finish closing while another item is being dragged; an entry is dropped once its scroll
     * reaches 0.
     */
    private ArrayMap<View, Scroller> closingScrollers;
    private Scroller scroller;
    /**
     * 0 means closed and 1 fully open; settling sets it to exactly 0 or 1, and dragging can leave
     * it in between.
     */
    private float openFraction;
    private int touchSlop;

    /**
     * The largest scrollX activeParent may reach, taken from the drawer view's measured width; it
     * is 0 when the item has no drawer view.
     */
    private int drawerWidth;
    private boolean touchDraggable;

    public DrawerRecyclerView(Context context) {
        this(context, null);
    }

    public DrawerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, AppResources.Styleable.DrawerRecyclerView);
        // A missing attribute leaves touch dragging enabled.
        touchDraggable = array.getBoolean(AppResources.Styleable.DrawerRecyclerView_touchDraggable, true);
        array.recycle();
        // The linear interpolator keeps the settle speed constant over the whole distance.
        scroller = new Scroller(context, new LinearInterpolator());
        // Two density-independent pixels converted to pixels, for example 6 px at density 3.
        touchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
    }
    /**
     * Only responsible for judging whether the ACTION belongs to Drawer behavior, and then let touch event pass to {@link #onTouchEvent(MotionEvent)}
     * @param event event
     * @return true if the event will be intercepted then {@link #onTouchEvent(MotionEvent)} will be triggered
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        final int act = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();
        switch (act) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;

                // A null result means the touch landed on empty list space, which closes any open
                // drawer in the else branch.
                View child = findChildViewUnder(x, y);
                if (child != null) {
                    View draggable = findDraggableView(child);
                    // Items without a drawer view leave activeParent and activeChild null, so
                    // later drags and settles are skipped by the null checks.
                    View parent = draggable != null ? (View) draggable.getParent() : null;
                    if (activeParent != null && !activeParent.equals(parent)) {
                        closeCurrentDrawer();
                    }
                    activeParent = parent;
                    activeChild = draggable;
                    drawerWidth = draggable != null ? draggable.getMeasuredWidth() : 0;

                    if (openFraction > 0) {
                        float touchX = event.getRawX(), touchY = event.getRawY();
                        int[] parentLocation = new int[2];
                        activeParent.getLocationOnScreen(parentLocation);
                        int parentTop = parentLocation[1], parentBottom = parentTop + activeParent.getMeasuredHeight();
                        int parentLeft = parentLocation[0], parentRight = parentLeft + activeParent.getMeasuredWidth();
                        // A touch outside the open item keeps intercept false and leaves the event
                        // to the list.
                        if (touchX < parentLeft || touchX > parentRight || touchY < parentTop || touchY > parentBottom) {
                            break;
                        }

                        // Intercept touches on the opened item that fall outside the drawer view
                        int[] childLocation = new int[2];
                        activeChild.getLocationOnScreen(childLocation);
                        int childTop = childLocation[1], childBottom = childTop + activeChild.getMeasuredHeight();
                        int childLeft = childLocation[0], childRight = childLeft + activeChild.getMeasuredWidth();
                        intercept = touchX < childLeft || touchX > childRight || touchY < childTop || touchY > childBottom;
                    }
                } else if (activeParent != null) {
                    closeCurrentDrawer();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal move past the slop sets dragState, so this and later events are
                // intercepted through the return below.
                maybeStartDrag(x, y);
                break;
            default:
                break;
        }

        // Once dragging or settling has started, every event is taken away from the children.
        return intercept || dragState != STATE_IDLE || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean actionHandled = true;
        final int act = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();
        switch (act) {
            case MotionEvent.ACTION_DOWN:
                // Touching the body of a fully open item animates it shut instead of starting a
                // new gesture.
                if (openFraction == 1) {
                    settleDrawer(true);
                }
                actionHandled = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                maybeStartDrag(x, y);
                if (dragState == STATE_DRAGGING) {
                    // computeDragDelta also moves lastTouchX forward, so each move scrolls only by
                    // the finger's travel since the previous event.
                    int dx = (int) computeDragDelta(x);
                    activeParent.scrollBy(dx, 0);
                } else {
                    actionHandled = super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragState == STATE_DRAGGING) {
                    // Up settles to whichever end is nearer, while cancel always closes.
                    settleDrawer(act != MotionEvent.ACTION_UP);
                } else {
                    actionHandled = super.onTouchEvent(event);
                }
                break;
            default:
                actionHandled = super.onTouchEvent(event);
                break;
        }

        return actionHandled;
    }

    @Override
    public void computeScroll() {
        boolean invalidate = false;

        if (closingScrollers != null) {
            for (View child : closingScrollers.keySet()) {
                Scroller scroller = closingScrollers.get(child);
                // Each closing scroller is advanced, and the view is scrolled to its current
                // offset until that offset returns to 0.
                if (scroller != null && scroller.computeScrollOffset()) {
                    int scrollX = scroller.getCurrX();
                    boolean finished = scrollX == 0;
                    child.scrollTo(scrollX, 0);
                    invalidate = true;
                    if (finished) {
                        closingScrollers.remove(child);
                    }
                }
            }
        }

        if (activeParent != null && scroller.computeScrollOffset()) {
            int scrollX = scroller.getCurrX();
            activeParent.scrollTo(scrollX, 0);
            invalidate = true;
            // Settling ends only on an exact 0 or an exact drawerWidth, which is also what sets
            // openFraction to 0 or 1.
            if (dragState == STATE_SETTLING && (scrollX == 0 || Math.abs(scrollX) == drawerWidth)) {
                dragState = STATE_IDLE;
                openFraction = scrollX == 0 ? 0 : 1;
            }
        } else if (dragState == STATE_DRAGGING) {
            openFraction = (float) getScrollX() / drawerWidth;
        } else {
            super.computeScroll();
        }

        if (invalidate) {
            invalidate();
        }
    }

    /**
     * Detect whether current child view is drawer draggable by {@link DrawerRvHolder.HolderField} and {@link AppResources.Ids#drawer_tag_id}
     * @param child target child
     * @return null if not drawer draggable or related other behaviours, else return the valid drawer view
     */
    private View findDraggableView(View child) {
        View draggable = null;
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof DrawerRvHolder) {
            DrawerRvHolder rvHolder = (DrawerRvHolder) holder;
            // getDeclaredFields returns only fields of the holder's runtime class, not fields
            // inherited from superclasses.
            Field[] fields = rvHolder.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                // Fields declared with exactly the View type are skipped, so only annotated fields
                // of other types are read as views.
                if (field.getType().toString().equals(View.class.toString())) {
                    continue;
                }
                try {
                    DrawerRvHolder.HolderField markerAnnotation = field.getAnnotation(DrawerRvHolder.HolderField.class);
                    if (markerAnnotation != null) {
                        View view = (View) field.get(rvHolder);
                        if (view != null) {
                            // A missing tag counts as draggable and a false tag excludes the view.
                            // Because the loop keeps going, the last qualifying field wins.
                            if (view.getTag(AppResources.Ids.drawer_tag_id) == null || (Boolean) view.getTag(AppResources.Ids.drawer_tag_id)) {
                                draggable = (View) field.get(rvHolder);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A field that cannot be read or cast is logged and skipped, and the search
                    // continues.
                    e.printStackTrace();
                }
            }
        }
        return draggable;
    }

    private void maybeStartDrag(float x, float y) {
        if (!touchDraggable || activeChild == null || dragState == STATE_DRAGGING) {
            return;
        }

        // Horizontal travel must beat both the slop and the vertical travel. For example, with a 6
        // px slop, moving 10 px across and 4 px down starts a drag.
        if (Math.abs(x - lastTouchX) > touchSlop && Math.abs(x - lastTouchX) > Math.abs(y - lastTouchY)) {
            if (openFraction == 0 || openFraction == 1) {
                dragState = STATE_DRAGGING;
                if (activeChild.getVisibility() != VISIBLE) {
                    activeChild.setVisibility(VISIBLE);
                }
            } else {
                // While an animation is still running, its end is pulled to the current offset and
                // the touch origin is reset, so a later move starts the drag from a stopped
                // position.
                if (!scroller.isFinished()) {
                    scroller.setFinalX(activeParent.getScrollX());
                    lastTouchX = x;
                    lastTouchY = y;
                } else {
                    dragState = STATE_DRAGGING;
                    if (activeChild.getVisibility() != VISIBLE) {
                        activeChild.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    private float computeDragDelta(float x) {
        int oldScrollX = activeParent.getScrollX();
        // Moving the finger left gives a positive delta, which scrolls the item content left and
        // uncovers the drawer on the right.
        float dx = lastTouchX - x;
        float newScrollX = oldScrollX + dx;
        lastTouchX = x;

        if(newScrollX > 0) {
            // Clamps the result to the range 0 to drawerWidth. For example, with width 200 and
            // scrollX 150, a 80 px left move gives 50 instead of 80; any move that would go below
            // 0 returns -scrollX.
            dx = newScrollX > drawerWidth ? drawerWidth - oldScrollX : dx;
        } else {
            dx = -oldScrollX;
        }

        return dx;
    }

    /**
     * Call this method to start a smooth scrolling to settle drawer
     * @param immediate true to scroll the drawer closed regardless of its current offset
     */
    private void settleDrawer(boolean immediate) {
        int scrollX = activeParent.getScrollX();
        int dx = 0;

        if (immediate) {
            dx = -scrollX;
        } else {
            // Snaps to the nearer end. With width 200, scrollX 120 is at least 100, so it opens by
            // 80; scrollX 60 closes by -60.
            int threshold = drawerWidth / 2;
            if (scrollX >= threshold) {
                dx = drawerWidth - scrollX;
            } else {
                dx = -scrollX;
            }
        }

        dragState = STATE_SETTLING;
        // computeScroll applies the scroller's progress on each frame triggered by the invalidate
        // below.
        scroller.startScroll(scrollX, 0, dx, 0);
        invalidate();
    }

    private void closeCurrentDrawer() {
        if (activeParent == null) {
            return;
        }

        // The state is cleared before the animation starts, so the next touched item can become
        // active while this one is still closing.
        openFraction = 0;
        dragState = STATE_IDLE;

        View oldParent = activeParent;
        activeParent = null;
        activeChild = null;
        int scrollX = oldParent.getScrollX();
        if (getScaleX() == 0) {
            return;
        }

        if (closingScrollers == null) {
            closingScrollers = new ArrayMap<>();
        }
        // A fresh scroller, stored per view, lets several items close at the same time without
        // sharing the active scroller.
        Scroller scroller = new Scroller(getContext());
        closingScrollers.put(oldParent, scroller);
        scroller.startScroll(scrollX, 0, -scrollX, 0);
        invalidate();
    }

    /**
     * Opens the drawer of an item in code, using the same lookup and close-the-other-item rules as
     * a down event. The view must be an item view of this list, because findDraggableView asks for
     * its ViewHolder.
     */
    public void openDrawer(View view) {
        if (view != null) {
            View draggable = findDraggableView(view);
            View parent = draggable != null ? (View) draggable.getParent() : null;
            if (activeParent != null && !activeParent.equals(parent)) {
                closeCurrentDrawer();
            }
            activeParent = parent;
            activeChild = draggable;
            drawerWidth = draggable != null ? draggable.getMeasuredWidth() : 0;

            if (activeParent != null) {
                int scrollX = activeParent.getScrollX();
                int dx = drawerWidth - scrollX;
                dragState = STATE_SETTLING;
                scroller.startScroll(scrollX, 0, dx, 0);
                invalidate();
            }
        }
    }

    public void closeDrawer() {
        // Does nothing unless a drawer is at least partly open.
        if (openFraction > 0) {
            closeCurrentDrawer();
        }
    }

    /**
     * Turning dragging off only stops new drags in maybeStartDrag; openDrawer and closeDrawer
     * still work.
     */
    public void setTouchDraggable(boolean touchDraggable) {
        this.touchDraggable = touchDraggable;
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface DraggableMarker {}
}
