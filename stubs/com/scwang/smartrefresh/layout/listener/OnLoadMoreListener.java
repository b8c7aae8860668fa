// Stand-in for SmartRefreshLayout 1.x's OnLoadMoreListener (shrunk to d.b_2 here; com.scwang.smartrefresh is not served by any registry).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
