// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface as its listeners get it (shrunk to a.l here; com.scwang.smartrefresh is not served by any registry).
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface l extends RefreshLayout {

    /** finishLoadMore(delayed) */
    l n(int delayed);

    /** finishRefresh(delayed) */
    l o(int delayed);
}
