// Stand-in for SmartRefreshLayout 1.x's api.RefreshLayout (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** The refresh layout as its listeners, header and footer see it. */
public interface RefreshLayout {

    /**
     * The real interface declares many more setters and finish methods; through this stub a
     * listener can reach only these three.
     */
    RefreshState getState();

    RefreshLayout finishLoadMore(int delayed);

    RefreshLayout finishRefresh(int delayed);
}
