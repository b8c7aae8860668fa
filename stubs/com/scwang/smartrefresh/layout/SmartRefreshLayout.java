// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds one content view; pulling the content down at its top starts a refresh, pulling it up at
 * its bottom (or scrolling to the bottom with auto load-more on) starts a load-more. The listeners
 * are told, and the owner finishes each with finishRefresh / finishLoadMore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private RefreshState state = RefreshState.None;
    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnRefreshLoadMoreListener refreshLoadMoreListener;
    private ScrollBoundaryDecider boundary;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean enableAutoLoadMore = true;
    /**
     * Stored but never read in this stub, so it changes nothing; in the real layout, turning it on
     * lets the content be dragged past its top and bottom edges.
     */
    private boolean enableOverScroll = false;
    private boolean noMoreData = false;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (enableAutoLoadMore && state == RefreshState.None && canLoadMore() && contentAtBottom()
                    && content != null && (content.canScrollVertically(-1))) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount() && content == null; i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                content = child;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    // ---- set-up ----

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) removeView(this.header.getView());
        this.header = header;
        View v = header.getView();
        v.setVisibility(GONE);
        addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) removeView(this.footer.getView());
        this.footer = footer;
        View v = footer.getView();
        v.setVisibility(GONE);
        addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    /** Setting one turns load-more on. */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        this.enableLoadMore = enableLoadMore || listener != null;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.refreshLoadMoreListener = listener;
        this.enableLoadMore = enableLoadMore || listener != null;
        return this;
    }

    public SmartRefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider boundary) {
        this.boundary = boundary;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    /** Load more once the content is scrolled to its bottom. */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        this.enableAutoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        this.enableOverScroll = enabled;
        return this;
    }

    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) footer.setNoMoreData(noMoreData);
        return this;
    }

    // ---- state ----

    @Override
    public RefreshState getState() {
        return state;
    }

    public boolean isLoading() {
        return state == RefreshState.Loading;
    }

    /** Starts a refresh as if the content were pulled down; false when one is running. */
    public boolean autoRefresh() {
        // Unlike the real layout, which animates the header open before refreshing, this stub goes
        // straight to Refreshing with no pull-down step.
        if (state != RefreshState.None) return false;
        startRefresh();
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        postFinish(true, delayed, true);
        return this;
    }

    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        setNoMoreData(true);
        postFinish(false, 0, true);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        postFinish(false, delayed, true);
        return this;
    }

    public SmartRefreshLayout finishRefresh(boolean success) {
        postFinish(true, 0, success);
        return this;
    }

    public SmartRefreshLayout finishLoadMore(boolean success) {
        postFinish(false, 0, success);
        return this;
    }

    private void postFinish(final boolean refresh, int delayed, final boolean success) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (refresh && state == RefreshState.Refreshing) {
                    // This stub ignores the time onFinish returns and moves through RefreshFinish
                    // to None at once; the real layout keeps the finished header shown for that
                    // long before it closes.
                    if (header != null) header.onFinish(SmartRefreshLayout.this, success);
                    setState(RefreshState.RefreshFinish);
                    setState(RefreshState.None);
                } else if (!refresh && state == RefreshState.Loading) {
                    setState(RefreshState.LoadFinish);
                    setState(RefreshState.None);
                }
            }
        };
        if (delayed > 0) {
            postDelayed(finish, delayed);
        } else {
            finish.run();
        }
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) return;
        state = newState;
        if (header != null) {
            header.getView().setVisibility(newState == RefreshState.Refreshing || newState == RefreshState.PullDownToRefresh
                    || newState == RefreshState.ReleaseToRefresh ? VISIBLE : GONE);
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.getView().setVisibility(newState == RefreshState.Loading || newState == RefreshState.PullUpToLoad
                    || newState == RefreshState.ReleaseToLoad ? VISIBLE : GONE);
            footer.onStateChanged(this, old, newState);
        }
    }

    /**
     * Only onStateChanged, onStartAnimator and onFinish ever reach the header in this stub; the
     * real layout also calls onInitialized, onPulling, onReleasing and onReleased.
     */
    private void startRefresh() {
        setState(RefreshState.Refreshing);
        if (header != null) header.onStartAnimator(this, header.getView().getHeight(), 0);
        if (refreshListener != null) refreshListener.onRefresh(this);
        if (refreshLoadMoreListener != null) refreshLoadMoreListener.onRefresh(this);
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        if (refreshLoadMoreListener != null) refreshLoadMoreListener.onLoadMore(this);
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData && (loadMoreListener != null || refreshLoadMoreListener != null);
    }

    private boolean contentAtTop() {
        if (content == null) return true;
        return boundary != null ? boundary.canRefresh(content) : !content.canScrollVertically(-1);
    }

    private boolean contentAtBottom() {
        if (content == null) return true;
        return boundary != null ? boundary.canLoadMore(content) : !content.canScrollVertically(1);
    }

    // ---- pulling ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state != RefreshState.None) return super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && contentAtTop()) {
                    dragging = true;
                    setState(RefreshState.PullDownToRefresh);
                } else if (dy < -touchSlop && canLoadMore() && contentAtBottom()) {
                    dragging = true;
                    setState(RefreshState.PullUpToLoad);
                }
                break;
            default:
                break;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // No view moves while dragging in this stub, and only the state and the header or footer
        // visibility change; the real layout moves the content and the header or footer with the
        // finger.
        if (!dragging) return super.onTouchEvent(ev);
        float dy = ev.getY() - downY;
        int trigger = Math.max(touchSlop * 3, getHeight() / 8);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (state == RefreshState.PullDownToRefresh && dy >= trigger) setState(RefreshState.ReleaseToRefresh);
                else if (state == RefreshState.ReleaseToRefresh && dy < trigger) setState(RefreshState.PullDownToRefresh);
                else if (state == RefreshState.PullUpToLoad && -dy >= trigger) setState(RefreshState.ReleaseToLoad);
                else if (state == RefreshState.ReleaseToLoad && -dy < trigger) setState(RefreshState.PullUpToLoad);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else if (state == RefreshState.ReleaseToLoad) {
                    startLoadMore();
                } else {
                    setState(state == RefreshState.PullDownToRefresh ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
                    setState(RefreshState.None);
                }
                return true;
            default:
                return true;
        }
    }
}
