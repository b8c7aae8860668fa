// Stand-in for SmartRefreshLayout 1.x's OnLoadMoreListener (shrunk to d.b_2 here; com.scwang.smartrefresh is not served by any registry).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.a.l;

public interface OnLoadMoreListener {

    /** onLoadMore */
    void a(l refreshLayout);
}
