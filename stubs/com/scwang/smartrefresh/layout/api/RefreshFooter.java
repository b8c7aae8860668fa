// Stand-in for SmartRefreshLayout 1.x's api.RefreshFooter (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** A pull-up footer: the layout shows its view and tells it each state change. */
public interface RefreshFooter {

    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Tells the footer whether all data has loaded. */
    boolean setNoMoreData(boolean noMoreData);
}
