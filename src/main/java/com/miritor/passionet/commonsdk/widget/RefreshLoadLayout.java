/*
 * Adds a pull-up load-more footer to the cube-ptr pull-to-refresh frame. dispatchTouchEvent takes
 * over move events. It reads the frame's private indicator, handler, status and horizontal-move
 * flag by reflection. Then it drags the header through the frame's private movePos, starts a
 * load-more through moveFooter, or passes the move to the content. The Mode bits and the handler's
 * checks decide which of these is allowed. footerShown is the shared load-more state: moveFooter
 * sets it and calls onLoadMoreBegin, and completeRefreshOrLoad clears it, hides the footer and
 * ends any refresh.
 */
package com.miritor.passionet.commonsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.miritor.passionet.commonsdk.AppResources;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p>
 * 使用cube-ptr库实现下拉刷新
 * </p>
 */
public class RefreshLoadLayout extends PtrFrameLayout {
    private View footerView;
    /**
     * Defaults to REFRESH, so load-more stays off until setMode turns on bit 1.
     */
    private Mode mode = Mode.REFRESH;
    /**
     * Set by moveFooter and cleared only by completeRefreshOrLoad; it means both that the footer
     * is visible and that a load-more runs.
     */
    private boolean footerShown;

    public RefreshLoadLayout(Context context) {
        this(context, null);
    }

    public RefreshLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Closing takes 200 ms, and the header stays visible during a refresh. A refresh starts
        // once the pull reaches 1.2 times the header height, and a resistance of 1.7 makes the
        // header move less than the finger.
        setDurationToClose(200);
        setKeepHeaderWhenRefresh(true);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setResistance(1.7f);
        // Lets the frame mark a gesture as horizontal; the override below reads and sets that mark
        // through mPreventForHorizontal.
        disableWhenHorizontalMove(true);

        // 填充header和footer
        LayoutInflater inflater = LayoutInflater.from(context);
        setHeaderView(inflater.inflate(AppResources.Layouts.refresh_load_header_view, null));
        // Both views are inflated without a parent; the footer becomes a child only in
        // onFinishInflate.
        setFooterView(inflater.inflate(AppResources.Layouts.refresh_load_footer_view, null));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getAction();
        boolean b = true;
        // Only move events get the custom handling; every other action, and any move when the
        // indicator can't be read, falls through to the frame's own dispatch at the end.
        if (action == MotionEvent.ACTION_MOVE) {
            // Stores the event in the frame's private mLastMoveEvent and feeds the indicator, so
            // later frame logic sees current offsets.
            setLastMoveEvent(e);
            PtrIndicator mPtrIndicator = getPtrIndicator();
            if (mPtrIndicator != null) {
                mPtrIndicator.onMove(e.getX(), e.getY());
                float offsetX = mPtrIndicator.getOffsetX();
                float offsetY = mPtrIndicator.getOffsetY();
                if (!isPreventForHorizontal()) {
                    // A move counts as horizontal when its vertical offset is under the paging
                    // slop and its horizontal offset is larger, e.g. offsetX 20 and offsetY 5 with
                    // a slop of 16. It is marked only while the header sits at its start position.
                    if (Math.abs(offsetY) < getPagingTouchSlop() && (Math.abs(offsetX) > Math.abs(offsetY))) {
                        if (mPtrIndicator.isInStartPosition()) {
                            setPreventForHorizontal();
                        }
                    }
                }
                // Once the gesture is marked horizontal, moves go straight to the children through
                // dispatchTouchEventSupper, skipping all pull logic.
                if (isPreventForHorizontal()) {
                    return dispatchTouchEventSupper(e);
                }

                // An offsetY of exactly 0 counts as an upward move.
                boolean moveDown = offsetY > 0;
                boolean moveUp = !moveDown;
                View mFooterView = getFooterView();
                PtrHandler mPtrHandler = getPtrHandler();
                // The header may keep moving only if it has already left its start and no
                // load-more runs; the footer path applies only while a load-more runs.
                boolean canMoveHeader = !footerShown && mPtrIndicator.hasLeftStartPosition();
                boolean canMoveFooter = mFooterView != null && footerShown;

                boolean canDoHeaderRefresh = false;
                if (mPtrHandler != null && mPtrHandler.checkCanDoRefresh(this, mContent, getHeaderView())) {
                    // Mode ordinals are NONE 0, REFRESH 1, LOAD_MORE 2 and BOTH 3, so bit 0 is set
                    // for REFRESH and BOTH, and bit 1 for LOAD_MORE and BOTH.
                    if ((getMode().ordinal() & 0b01) > 0) {
                        canDoHeaderRefresh = true;
                    }
                }

                boolean canDoFooterLoadMore = false;
                // Load-more is checked only when the handler implements LoadMoreHandler and a
                // footer exists.
                if (mPtrHandler != null && mFooterView != null && mPtrHandler instanceof LoadMoreHandler) {
                    LoadMoreHandler mPtrLoadMoreHandler = (LoadMoreHandler) mPtrHandler;
                    if (mPtrLoadMoreHandler.checkCanDoLoadMore(this, mContent, mFooterView)) {
                        if ((getMode().ordinal() & 0b10) > 0) {
                            canDoFooterLoadMore = true;
                        }
                    }
                }

                // With the header at rest and no load-more running, a move starts a pull only in
                // an allowed direction. Down drags the header if a refresh can start, and up
                // starts a load-more if one can; otherwise the content gets the move.
                if (!canMoveHeader && !canMoveFooter) {
                    if (moveDown && !canDoHeaderRefresh) {
                        return dispatchTouchEventSupper(e);
                    }
                    if (moveUp && !canDoFooterLoadMore) {
                        return dispatchTouchEventSupper(e);
                    }

                    if (moveDown) {
                        moveHeader(offsetY);
                        return b;
                    } else if (moveUp) {
                        moveFooter(offsetY);
                        return b;
                    }
                }

                // The header is already pulled, so it follows the finger both ways, including back
                // toward its start.
                if (canMoveHeader) {
                    moveHeader(offsetY);
                    return b;
                } else if (canMoveFooter) {
                    if (isRefreshing() && getStatus() == PTR_STATUS_COMPLETE) {
                        return dispatchTouchEventSupper(e);
                    }
                    // footerShown is already true here, so moveFooter returns at once; this branch
                    // in effect passes the move to the content.
                    moveFooter(offsetY);
                    return dispatchTouchEventSupper(e);
                }
            }
        }
        b = super.dispatchTouchEvent(e);
        return b;
    }

    /**
     * Each reflective helper looks its name up on the direct superclass and prints the stack trace
     * on failure. Here a failure leaves mLastMoveEvent unchanged.
     */
    private void setLastMoveEvent(MotionEvent e) {
        Field event = null;
        try {
            event = getClass().getSuperclass().getDeclaredField("mLastMoveEvent");
            event.setAccessible(true);
            event.set(this, e);
        } catch (NoSuchFieldException | IllegalAccessException e1) {
            e1.printStackTrace();
        }
    }

    private PtrIndicator getPtrIndicator() {
        PtrIndicator result = null;
        try {
            Field event = getClass().getSuperclass().getDeclaredField("mPtrIndicator");
            event.setAccessible(true);
            result = (PtrIndicator) event.get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads false when the field can't be read, so gestures then count as not yet marked.
     */
    private boolean isPreventForHorizontal() {
        boolean result = false;
        try {
            Field event = getClass().getSuperclass().getDeclaredField("mPreventForHorizontal");
            event.setAccessible(true);
            result = event.getBoolean(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void setPreventForHorizontal() {
        try {
            Field event = getClass().getSuperclass().getDeclaredField("mPreventForHorizontal");
            event.setAccessible(true);
            event.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to twice the system touch slop when the frame's field can't be read.
     */
    private int getPagingTouchSlop() {
        try {
            Field event = getClass().getSuperclass().getDeclaredField("mPagingTouchSlop");
            event.setAccessible(true);
            return event.getInt(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;
    }

    private View getFooterView() {
        return footerView;
    }

    /**
     * Returns null on failure, which turns off both the refresh and the load-more checks.
     */
    private PtrHandler getPtrHandler() {
        PtrHandler result = null;
        try {
            Field event = getClass().getSuperclass().getDeclaredField("mPtrHandler");
            event.setAccessible(true);
            result = (PtrHandler) event.get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Calls the frame's private movePos with the raw offset; a reflection failure leaves the
     * header where it is.
     */
    private void moveHeader(float offsetY) {
        try {
            Method moveHeaderPos = getClass().getSuperclass().getDeclaredMethod("movePos", float.class);
            moveHeaderPos.setAccessible(true);
            moveHeaderPos.invoke(this, offsetY);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * The real ultra-ptr has no footer to drag: pulling up at the end shows the footer and starts
     * loading more, once, until completeRefreshOrLoad.
     */
    private void moveFooter(float offsetY) {
        // Returns at once if a load-more already runs or the handler isn't a LoadMoreHandler, so
        // onLoadMoreBegin fires at most once until completeRefreshOrLoad; offsetY is not used.
        if (footerShown || !(getPtrHandler() instanceof LoadMoreHandler)) {
            return;
        }
        footerShown = true;
        if (footerView != null) {
            footerView.setVisibility(VISIBLE);
        }
        ((LoadMoreHandler) getPtrHandler()).onLoadMoreBegin(this);
    }

    public void setFooterView(View footer) {
        footerView = footer;
        // Expects a non-null view and hides it at once; onFinishInflate adds whichever footer is
        // set at that moment.
        footerView.setVisibility(GONE);
    }

    /**
     * The footer joins after the inflated content, since PtrFrameLayout allows only the header and
     * the content while inflating; it is measured and laid out here at the bottom, over the content.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The footer is measured with the parent's own specs, after the frame has measured its
        // header and content.
        measureChild(footerView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Pins the footer to the bottom across the full width; e.g. a height of 1000 and a footer
        // of 120 give top 880 and bottom 1000.
        footerView.layout(0, getHeight() - footerView.getMeasuredHeight(), getWidth(), getHeight());
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * True while a load-more runs.
     */
    public boolean isLoadingMore() {
        return footerShown;
    }

    /**
     * True while a refresh or a load-more runs.
     */
    public boolean isRefreshingOrLoading() {
        return isRefreshing() || footerShown;
    }

    /**
     * Ends a refresh or a load-more.
     */
    public void refreshLoadComplete() {
        completeRefreshOrLoad();
    }

    public void completeRefreshOrLoad() {
        // Hides the footer before ending any refresh; with neither running, the call does nothing.
        if (footerShown) {
            footerShown = false;
            if (footerView != null) {
                footerView.setVisibility(GONE);
            }
        }
        if (isRefreshing()) {
            refreshComplete();
        }
    }

    /**
     * Which of pull-to-refresh (bit 0) and load-more (bit 1) are on.
     */
    public enum Mode {
        /**
         * dispatchTouchEvent tests the ordinal bits, so these constants must keep this order.
         */
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    /**
     * A PtrHandler that also loads more when pulled up at the end of the content.
     */
    public interface LoadMoreHandler extends PtrHandler {
        /**
         * Checked on each move; true lets an upward pull start a load-more when Mode has bit 1
         * set.
         */
        boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

        /**
         * Called once per load-more from moveFooter; the caller ends it with
         * completeRefreshOrLoad.
         */
        void onLoadMoreBegin(PtrFrameLayout frame);
    }

    /**
     * Refresh when the content is at its top, load more when it is at its end.
     */
    public abstract static class DefaultLoadMoreHandler implements LoadMoreHandler {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
            // Load-more is allowed once the content can't scroll further down, i.e. its end is
            // shown; null content never loads more.
            return content != null && !content.canScrollVertically(1);
        }
    }

    /**
     * Returns PTR_STATUS_INIT when the field cannot be read.
     */
    private byte getStatus() {
        byte result = PTR_STATUS_INIT;
        try {
            Field event = getClass().getSuperclass().getDeclaredField("mStatus");
            event.setAccessible(true);
            result = event.getByte(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return result;
    }
}
