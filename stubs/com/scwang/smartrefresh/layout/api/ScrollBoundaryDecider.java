// Stand-in for SmartRefreshLayout 1.x's api.ScrollBoundaryDecider (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** Decides when the content is at its edges. */
public interface ScrollBoundaryDecider {

    /** The content is at its top. */
    boolean canRefresh(View content);

    /** The content is at its bottom. */
    boolean canLoadMore(View content);
}
